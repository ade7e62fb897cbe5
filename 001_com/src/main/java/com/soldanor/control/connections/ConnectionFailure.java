package com.soldanor.control.connections;

/**
 * Thrown when an outbound connection cannot be made.
 */
public class ConnectionFailure extends Exception {

    public ConnectionFailure(Throwable cause) {
        super(cause);
    }
}
