package com.soldanor.control.exceptions;

/**
 * Raised when a session is not in the state a request needs, such as closing a session already closed.
 */
public class SessionStateException extends Exception {

    private static final long serialVersionUID = 1L;

    public SessionStateException(String message) {
        super(message);
    }
}
