package com.soldanor.logback_bridge;

/**
 * A logger of the logging library; the arguments reach the library's filters and encoders as they
 * are.
 */
public interface MyLogger {

    boolean isEnabled(MyLevel level);

    void log(MyLevel level, String msg, Object[] args, Throwable t);
}
