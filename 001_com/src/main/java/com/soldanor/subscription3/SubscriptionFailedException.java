package com.soldanor.subscription3;

import com.soldanor.protocol.errors.ItemException;

/**
 * Thrown when the subscription of an item fails and no listener takes the error.
 */
public class SubscriptionFailedException extends Exception {

    public SubscriptionFailedException(ItemException cause) {
        super(cause.getMessage(), cause);
    }
}
