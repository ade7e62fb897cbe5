package com.soldanor.logback_bridge;

/**
 * Holds the server's IP checker for the extract client filters.
 */
public class ExtractClientFilterBridge {

    private static final ExtractClientFilterBridge myInstance = new ExtractClientFilterBridge();

    private volatile IPMatchChecker service;

    public static ExtractClientFilterBridge getMyInstance() {
        return myInstance;
    }

    public void setService(IPMatchChecker service) {
        this.service = service;
    }

    public IPMatchChecker getService() {
        return service;
    }
}
