package com.soldanor.interfaces.data;

/**
 * Thrown when an item cannot be subscribed or unsubscribed.
 */
public class SubscriptionException extends Exception {

    public SubscriptionException(String msg) {
        super(msg);
    }
}
