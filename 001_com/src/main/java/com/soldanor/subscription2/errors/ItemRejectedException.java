package com.soldanor.subscription2.errors;

/**
 * Thrown when an item of a subscription is refused, with the reason the client is given, if any.
 */
public class ItemRejectedException extends Exception {

    private final String reason;

    public ItemRejectedException(String message, String reason) {
        super(message);
        this.reason = reason;
    }

    public String reason() {
        return reason;
    }
}
