package com.soldanor.subscription3;

/**
 * Thrown when a request of a subscribe command fails as a whole, by the failure of its items' key
 * or of their sending.
 */
public class RequestFailure extends SubscriptionException {

    public RequestFailure(Throwable cause) {
        super(cause);
    }
}
