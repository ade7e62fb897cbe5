package com.soldanor.logback_bridge;

/**
 * A logger of the logging library, as handed out by {@link LoggingManager#getLogger}.
 */
public interface MyLogger {
}
