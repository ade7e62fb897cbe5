package com.soldanor.control.connections;

/**
 * Raised when a PROXY protocol header is malformed or not supported.
 */
public class HandshakeException extends Exception {

    private static final long serialVersionUID = 1L;

    public HandshakeException(String message) {
        super(message);
    }

    public HandshakeException(String message, Throwable cause) {
        super(message, cause);
    }
}
