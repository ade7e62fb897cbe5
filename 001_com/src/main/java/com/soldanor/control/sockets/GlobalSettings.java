package com.soldanor.control.sockets;

import com.soldanor.init.ConfigManager;

/**
 * The settings of the server that hold for every listener, read once from the server's settings.
 */
public final class GlobalSettings {

    private static final GlobalSettings instance = new GlobalSettings();

    /** Whether listeners read their lists of adapters. */
    public final boolean adapterListsEnabled = ConfigManager.getBoolean("listeners.adapter_lists");

    /** Whether listeners authenticate their sessions. */
    public final boolean authenticatorEnabled = ConfigManager.getBoolean("listeners.authenticator");

    public static GlobalSettings getInstance() {
        return instance;
    }

    /** Milliseconds a listener waits on a client, unless it sets its own. */
    public static int getDefaultTimeout() {
        return ConfigManager.getInt("listeners.timeout_millis", 10000);
    }

    /** Retries a listener makes, unless it sets its own. */
    public static int getDefaultMaxRetries() {
        return ConfigManager.getInt("listeners.max_retries", 3);
    }
}
