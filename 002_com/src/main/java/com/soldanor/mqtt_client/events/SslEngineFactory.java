package com.soldanor.mqtt_client.events;

import java.net.URI;

import javax.net.ssl.SSLEngine;

/**
 * 
 * Enables to configure how SSL/TLS is used. Instances of this interface are
 * used to create {@link SSLEngine} objects.
 *
 */
public interface SslEngineFactory {

    /**
     * 
     * Builds up an {@link SSLEngine} object.
     * 
     * @param targetUri the URI of the target endpoint
     * @return an engine for creating SSL/TLS channels
     */
    SSLEngine createEngine(URI targetUri);

    /**
     * 
     * Returns the protocol to which each produced {@link SSLEngine} must conform.
     * 
     * @return the SSL protocol to use
     */
    String getProtocol();
}
