package com.soldanor.control.sockets;

import com.soldanor.control.connections.Listener;

/**
 * Who a session's connection is: the client's address and the settings of its listener.
 */
public final class SessionSettings {

    private final Listener client;
    private final ConnectionSettings connection;

    SessionSettings(Listener client, ConnectionSettings connection) {
        this.client = client;
        this.connection = connection;
    }

    public String host() {
        return client.host().getHostAddress();
    }

    public int port() {
        return client.port();
    }

    public ConnectionSettings connection() {
        return connection;
    }
}
