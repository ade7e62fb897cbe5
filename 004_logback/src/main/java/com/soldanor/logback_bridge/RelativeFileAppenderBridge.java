package com.soldanor.logback_bridge;

/**
 * Holds the logging configuration folder, against which relative log file names are resolved.
 */
public class RelativeFileAppenderBridge {

    private static final RelativeFileAppenderBridge myInstance = new RelativeFileAppenderBridge();

    private volatile String lsConfDir;

    public static RelativeFileAppenderBridge getMyInstance() {
        return myInstance;
    }

    public void setLsConfDir(String dir) {
        lsConfDir = dir;
    }

    public String getLsConfDir() {
        return lsConfDir;
    }
}
