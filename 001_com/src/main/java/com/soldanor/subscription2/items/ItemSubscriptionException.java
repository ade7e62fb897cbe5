package com.soldanor.subscription2.items;

import com.soldanor.requests.SubscriptionError;
import com.soldanor.subscription2.SubscriptionErrors;

/**
 * Thrown when an item request of a session is refused, with the reason.
 */
public class ItemSubscriptionException extends Exception implements SubscriptionError {

    private final SubscriptionErrors code;

    public ItemSubscriptionException(String message, SubscriptionErrors code) {
        super(message);
        this.code = code;
    }

    public SubscriptionErrors getCode() {
        return code;
    }
}
