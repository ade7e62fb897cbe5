package com.soldanor.util.logging;

import com.soldanor.logback_bridge.LoggingManager;

import java.io.File;

/**
 * Hands the logging configuration files of the extensions to the logging library, once the start
 * has set its manager.
 */
public class LogConfigurator {

    private static volatile LoggingManager manager;

    public static void setManager(LoggingManager manager) {
        LogConfigurator.manager = manager;
    }

    public static void addConfiguration(String configPath) throws Exception {
        manager.addConfiguration(new File(configPath));
    }
}
