package com.soldanor.control.connections;

import java.net.InetAddress;

/**
 * The client address of a connection: the host and port the PROXY header tells, or those of the
 * socket.
 */
public final class Listener {

    private final InetAddress host;
    private final int port;

    public Listener(InetAddress host, int port) {
        this.host = host;
        this.port = port;
    }

    public InetAddress host() {
        return host;
    }

    public int port() {
        return port;
    }
}
