package com.soldanor.logback;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.AbstractMatcherFilter;
import ch.qos.logback.core.spi.FilterReply;

/**
 * Filter allowing at most a log line per amount of time and optionally within a
 * certain logger subtree.
 *
 * <br> <b>Implementation note:</b>
 * This class cannot compile unless logback libraries are in the classpath.
 *
 * @see ExtractClientFilter
 */
public class FloodFilter extends AbstractMatcherFilter<ILoggingEvent> {
    /**
     * Null means the default interval of 10000 ms used in checkFlood.
     */
    private Long minMillis;

    private String baseLogger;

    private boolean children = true;

    /**
     * Starting at Long.MIN_VALUE makes the first matching line always pass; adding the interval to
     * it cannot overflow because it only moves toward zero.
     */
    private long last = Long.MIN_VALUE;

    private final Object lock = new Object();

    public FloodFilter() {
        // Lines arriving within the interval are denied by default, while onMatch keeps its
        // inherited NEUTRAL.
        onMismatch = FilterReply.DENY;
    }

    /**
     * Sets the minimum time (in milliseconds) after which a matching log line can appear.
     *
     * @param s The minimum time tolerated, given in milliseconds.
     *
     * @see #getMinMillis()
     */
    public void setMinMillis(String s) {
        if (s == null) {
            minMillis = null;
        } else {
            // A non-numeric value throws NumberFormatException during configuration.
            minMillis = Long.parseLong(s);
        }
    }

    /**
     * Returns the minimum time (in milliseconds) tolerated between matching log lines.
     *
     * @return The minimum time tolerated, given in milliseconds.
     *
     * @see #setMinMillis(String)
     */
    public String getMinMillis() {
        if (minMillis == null) {
            return null;
        } else {
            return minMillis.toString();
        }
    }

    /**
     * Sets a logger as a reference for the appearance of matching
     * lines.
     * @param s The name of the reference logger for the filter; <code>null</code> if the filter does not depend on the logger name.
     *
     * @see #getBaseLogger()
     */
    public void setBaseLogger(String s) {
        baseLogger = s;
    }

    /**
     * Returns the reference logger for matching lines.
     * @return The name of the reference logger for the filter; <code>null</code> if it does not depend on logger name.
     *
     * @see #setBaseLogger(String)
     */
    public String getBaseLogger() {
        return baseLogger;
    }

    /**
     * Sets the boolean flag indicating whether loggers that are
     * descendants of the base one should be considered also.
     *
     * @param c <code>true</code> for taking into account descendants of base logger (default); <code>false</code> for considering just the base one.
     *
     * @see #getChildren()
     */
    public void setChildren(String c) {
        children = Boolean.valueOf(c);
    }

    /**
     * Returns the boolean flag indicating whether loggers that are
     * descendants of the base one should be considered also.
     *
     * @return The boolean filter indicator.
     *
     * @see #setChildren(String)
     */
    public String getChildren() {
        return Boolean.toString(children);
    }

    @Override
    public FilterReply decide(ILoggingEvent event) {

        // With a base logger set, events from other loggers are left untouched and do not consume
        // the time window.
        if (getBaseLogger() != null) {
            if (matchLogger(event.getLoggerName())) {
                return checkFlood();
            } else {
                return FilterReply.NEUTRAL;
            }
        }

        return checkFlood();
    }

    private FilterReply checkFlood() {
        // The lock makes the read and update of last atomic, so concurrent appenders let only one
        // line through per window.
        synchronized (lock) {
            long now = System.currentTimeMillis();
            // For example, with last = 1000 and minMillis = 500, the next line passes at 1500 or
            // later.
            long target = minMillis == null ? last + 10000 : last + minMillis.longValue();

            if (now >= target) {
                // Only passing lines move the window forward; denied lines never extend it.
                last = now;

                return onMatch;

            } else {
                return onMismatch;
            }
        }
    }

    private boolean matchLogger(String eventName) {
        String testName = getBaseLogger();

        if (eventName == null || testName == null) {
            return false;
        }

        if (! eventName.startsWith(testName)) {
            return false;
        }

        if (eventName.length() == testName.length()) {
            return true;
        }

        // Requiring a dot after the prefix keeps "a.bc" from counting as a child of "a.b".
        if (eventName.regionMatches(testName.length(), ".", 0, 1)) {
            return children;
        }

        return false;
    }
}
