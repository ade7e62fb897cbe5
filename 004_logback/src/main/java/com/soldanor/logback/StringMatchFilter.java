package com.soldanor.logback;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.AbstractMatcherFilter;
import ch.qos.logback.core.spi.FilterReply;

/**
 * Filter allowing optional strings matching. This filter
 * explicitly returns NEUTRAL when no string is selected for matching.
 */
public class StringMatchFilter extends AbstractMatcherFilter<ILoggingEvent> {
    private String stringToMatch;

    private String logger;

    /**
     * Sets the string to match.
     *
     * @param s The string to match.
     *
     * @see #getStringToMatch()
     */
    public void setStringToMatch(String s) {
        stringToMatch = s;
    }

    /**
     * Returns the string to match.
     *
     * @return The string to match.
     *
     * @see #setStringToMatch(String)
     */
    public String getStringToMatch() {
        return stringToMatch;
    }

    /**
     * Sets an optional logger to focus on.
     *
     * @param s The logger.
     *
     * @see #getOptionalLogger()
     */
    public void setOptionalLogger(String s) {
        logger = s;
    }

    /**
     * Returns the optional logger to focus on.
     *
     * @return The optional logger to focus on.
     *
     * @see #setOptionalLogger(String)
     */
    public String getOptionalLogger() {
        return logger;
    }

    @Override
    public FilterReply decide(ILoggingEvent event) {
        // get composed message from context
        String msg = event.getFormattedMessage();

        // With no string configured, or no formatted text, the filter stays neutral.
        if (msg == null || stringToMatch == null) {
            return FilterReply.NEUTRAL;
        }

        if (getOptionalLogger() != null) {
            if (! matchLogger(event.getLoggerName())) {
                return FilterReply.NEUTRAL;
            }
        }

        // This is a plain substring test on the formatted message, with no pattern syntax.
        if (msg.indexOf(stringToMatch) == -1) {
            return onMismatch;
        }
        
        return onMatch;
    }

    private boolean matchLogger(String eventName) {
        String testName = getOptionalLogger();

        if (eventName == null || testName == null) {
            return false;
        }

        // Unlike the other filters, only an exact logger name counts; child loggers are left
        // neutral.
        return eventName.equals(testName);
    }
}
