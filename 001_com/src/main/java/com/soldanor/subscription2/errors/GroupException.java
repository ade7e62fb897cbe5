package com.soldanor.subscription2.errors;

/**
 * Thrown when a subscription group of a session cannot be started or removed.
 */
public class GroupException extends Exception {

    public GroupException(String message) {
        super(message);
    }
}
