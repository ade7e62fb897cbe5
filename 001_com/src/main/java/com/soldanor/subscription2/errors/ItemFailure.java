package com.soldanor.subscription2.errors;

/**
 * Thrown when an item of a subscription cannot be subscribed.
 */
public class ItemFailure extends Exception {

    public ItemFailure(String message) {
        super(message);
    }
}
