package com.soldanor.protocol.errors;

/**
 * Thrown when a session request carries a value that cannot be read.
 */
public class MalformedRequestException extends Exception {

    public MalformedRequestException(String message) {
        super(message);
    }
}
