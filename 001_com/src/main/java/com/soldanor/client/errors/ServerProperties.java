package com.soldanor.client.errors;

/**
 * Properties of the running server shown to monitoring clients.
 */
public class ServerProperties {

    /** The settings file the server was started with; set by the start. */
    public static volatile String configuration;
}
