package com.soldanor.protocol.errors;

/**
 * Thrown when a session request's values are not valid together.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
