package com.soldanor.core;

/**
 * Thrown when the Metadata adapter refuses a new session: the client's name, the adapter's reason,
 * and the code and message the client is told.
 */
public class RefusedException extends Exception {

    public final String name;
    public final int clientCode;
    public final String clientMessage;

    public RefusedException(String name, String message, int clientCode, String clientMessage) {
        super(message);
        this.name = name;
        this.clientCode = clientCode;
        this.clientMessage = clientMessage;
    }
}
