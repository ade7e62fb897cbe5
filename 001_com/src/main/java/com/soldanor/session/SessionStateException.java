package com.soldanor.session;

/**
 * Thrown when a session is not in the state a request needs, e.g. already closed.
 */
public class SessionStateException extends SessionException {

    public SessionStateException(String message) {
        super(message);
    }
}
