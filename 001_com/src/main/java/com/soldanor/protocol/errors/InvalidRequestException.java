package com.soldanor.protocol.errors;

/**
 * Thrown when a request, or one of its items, is not valid.
 */
public class InvalidRequestException extends Exception {

    public InvalidRequestException(String message) {
        super(message);
    }
}
