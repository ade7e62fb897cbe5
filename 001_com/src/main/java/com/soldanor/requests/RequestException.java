package com.soldanor.requests;

/**
 * Thrown when a request cannot be processed.
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
