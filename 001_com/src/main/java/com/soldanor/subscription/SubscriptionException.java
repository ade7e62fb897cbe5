package com.soldanor.subscription;

/**
 * Thrown when a subscription cannot be set up for an item.
 */
public class SubscriptionException extends Exception {

    public SubscriptionException(String message) {
        super(message);
    }
}
