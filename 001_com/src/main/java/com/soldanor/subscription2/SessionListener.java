package com.soldanor.subscription2;

/**
 * Told of what happens to the subscriptions of a session.
 */
public interface SessionListener {
}
