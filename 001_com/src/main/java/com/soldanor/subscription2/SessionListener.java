package com.soldanor.subscription2;

/**
 * Told of what happens to the subscriptions of a session.
 */
public interface SessionListener {

    /**
     * The requests of the key up to the sequence number were dropped, unanswered.
     */
    void onDropped(String key, int sequence, SubscriptionErrors reason);
}
