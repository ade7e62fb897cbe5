package com.soldanor.mqtt_client;

import java.net.URI;

/**
 * Where a client connects: the broker's URI, <code>tcp://host:port</code> or
 * <code>ssl://host:port</code>.
 */
public final class ClientOptions {

    /**
     * The transport to the broker, by the scheme of its URI.
     */
    public enum Transport {
        TCP, SSL;

        public boolean isSecure() {
            return this == SSL;
        }
    }

    private final URI serverUri;

    public ClientOptions(URI serverUri) {
        this.serverUri = serverUri;
    }

    public URI getServerUri() {
        return serverUri;
    }

    public Transport getTransport() {
        return "ssl".equalsIgnoreCase(serverUri.getScheme()) ? Transport.SSL : Transport.TCP;
    }

    public String getHost() {
        return serverUri.getHost();
    }

    public int getPort() {
        return serverUri.getPort();
    }
}
