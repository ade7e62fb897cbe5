package com.soldanor.control;

/**
 * Hands the server's settings to the services it registers in {@link ServiceRegistry}.
 */
public class ServiceProvider {
}
