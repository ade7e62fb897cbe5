package com.soldanor.session;

/**
 * Thrown when a session cannot do what was asked of it.
 */
public class SessionException extends Exception {

    public SessionException(String message) {
        super(message);
    }
}
