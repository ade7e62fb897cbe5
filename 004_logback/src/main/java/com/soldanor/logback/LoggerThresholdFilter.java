package com.soldanor.logback;

import ch.qos.logback.classic.filter.ThresholdFilter;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.spi.FilterReply;

/**
 * Filter allowing non-default logging threshold, in the context of the
 * log-based extension mechanism of Soldanor Kernel.
 * <br> <b>Implementation note:</b>
 * This class cannot compile unless logback libraries are in the classpath.
 */
public class LoggerThresholdFilter extends ThresholdFilter {

    private String baseLogger;

    private boolean children = true;

    /**
     * Sets the logger to be taken as the base logger for the threshold filter.
     *
     * @param s The logger name.
     *
     * @see #getBaseLogger()
     */
    public void setBaseLogger(String s) {
        baseLogger = s;
    }

    /**
     * Returns the logger taken as the base logger for the threshold filter.
     *
     * @return The logger name.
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
     * @param c <code>true</code> for taking into account descendants of base
     *        logger (default); <code>false</code> for considering just the base one.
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

        // Events outside the base logger, or all events when no base is set, skip the threshold
        // entirely.
        if (! matchLogger(event.getLoggerName())) {
            return FilterReply.NEUTRAL;
        }

        return super.decide(event);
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

        // A dot must follow the prefix, so "a.bc" is not treated as a child of "a.b".
        if (children && eventName.regionMatches(testName.length(), ".", 0, 1)) {
            return true;
        }

        return false;
    }

}
