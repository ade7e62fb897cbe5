package com.soldanor.control.sockets;

import java.io.IOException;

/**
 * Raised on a write to a connection that its client closed: it is not tried again.
 */
public class ConnectionClosedException extends IOException {

    private static final long serialVersionUID = 1L;

    public ConnectionClosedException(String message) {
        super(message);
    }
}
