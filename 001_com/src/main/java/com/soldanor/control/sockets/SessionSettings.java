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
    private final String host;

    SessionSettings(Listener client, ConnectionSettings connection, int chunkSize) {
        this.client = client;
        this.connection = connection;
        this.chunkSize = chunkSize;
        this.host = client.host().getHostAddress();
    }

    public String host() {
        return host;
    }

    /** The name the client goes by: no other than its address is looked up. */
    public String name() {
        return host;
    }

    public boolean hasOptions() {
        return connection.hasExtraOptions();
    }

    public boolean isUnsafe() {
        return connection.unsafeAllowed;
    }

    /** The port of the listener, the one it is declared with. */
    public int localPort() {
        return connection.port;
    }

    /** Where the label of the session's stream is read from: none is kept. */
    public Label stream() {
        return null;
    }

    public interface Label {

        String read(int maxLength);
    }

    public int port() {
        return client.port();
    }

    public ConnectionSettings connection() {
        return connection;
    }
}
