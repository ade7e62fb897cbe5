package com.soldanor.server;

import com.soldanor.control.sockets.RequestInfo;

/**
 * The connection a session request came on.
 */
public class ClientConnection {

    private final RequestInfo.Endpoint socket;

    public ClientConnection(RequestInfo.Endpoint socket) {
        this.socket = socket;
    }

    public RequestInfo.Endpoint getSocket() {
        return socket;
    }
}
