package com.soldanor.subscription2.errors;

/**
 * Thrown when a subscription request cannot be carried out.
 */
public class SubscriptionException2 extends RuntimeException {

    public SubscriptionException2(String message) {
        super(message);
    }
}
