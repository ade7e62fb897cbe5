package com.soldanor.session;

/**
 * Thrown when a client breaks the protocol of its session.
 */
public class ProtocolException extends Exception {

    public ProtocolException(String message) {
        super(message);
    }
}
