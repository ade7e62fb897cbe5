package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.SslEngineFactory;
import com.soldanor.mqtt_client.packet.Message;

/**
 * The parameters of a connection: session, keep-alive and connect timeout in seconds, will,
 * credentials (each may be null) and, for TLS, the engine factory (null for the default).
 */
public final class ConnectParams {

    private final boolean cleanSession;
    private final int keepAlive;
    private final int connectTimeout;
    private final Message will;
    private final String username;
    private final String password;
    private final SslEngineFactory sslEngineFactory;

    public ConnectParams(boolean cleanSession, int keepAlive, int connectTimeout, Message will, String username,
            String password, SslEngineFactory sslEngineFactory) {
        this.cleanSession = cleanSession;
        this.keepAlive = keepAlive;
        this.connectTimeout = connectTimeout;
        this.will = will;
        this.username = username;
        this.password = password;
        this.sslEngineFactory = sslEngineFactory;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Message getWill() {
        return will;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public SslEngineFactory getSslEngineFactory() {
        return sslEngineFactory;
    }
}
