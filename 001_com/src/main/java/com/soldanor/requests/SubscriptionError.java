package com.soldanor.requests;

/**
 * A request refused by a subscription.
 */
public interface SubscriptionError {
}
