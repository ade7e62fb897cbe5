package com.soldanor.logback_bridge;

import java.io.File;

/**
 * The logging library as the server sees it, loaded by class name.
 */
public interface LoggingManager {

    void configure(File configFile) throws Exception;

    void addConfiguration(File configFile) throws Exception;

    boolean isLoggerConfigured(String name);

    boolean isLoggerConsumed(String name);

    MyLogger getLogger(String name, boolean ensureDebug);

    void flush();
}
