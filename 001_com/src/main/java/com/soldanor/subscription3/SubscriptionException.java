package com.soldanor.subscription3;

/**
 * Thrown when a subscribe command fails.
 */
public class SubscriptionException extends Exception {

    public SubscriptionException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
