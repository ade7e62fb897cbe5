package com.soldanor.session.subscription;

/**
 * Thrown when a session cannot take a subscription group.
 */
public class SubscriptionException extends Exception {

    public SubscriptionException(String message) {
        super(message);
    }
}
