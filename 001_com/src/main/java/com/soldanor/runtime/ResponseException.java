package com.soldanor.runtime;

/**
 * Thrown when a {@link Response} cannot be read as the value asked for.
 */
public class ResponseException extends Exception {

    public ResponseException(String msg) {
        super(msg);
    }
}
