package com.soldanor.control.sockets;

import com.soldanor.control.connections.Listener;

/**
 * Who a session's connection is: the client's address and the settings of its listener; and the
 * size of the chunks its messages are written in, the bytes its socket takes at once.
 */
public final class SessionSettings {

    public final int chunkSize;

    private final Listener client;
    private final ConnectionSettings connection;

    SessionSettings(Listener client, ConnectionSettings connection, int chunkSize) {
        this.client = client;
        this.connection = connection;
        this.chunkSize = chunkSize;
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
