/*
 * Notified when subscriptions start, stop, get an event with a rate flag, or reset.
 */
package com.soldanor.j.cache;

import com.soldanor.session.cache.SessionEvent;

public interface SubscriptionListener {

    void onStart();

    void onStop();

    void onEvent(SessionEvent event, boolean rate);

    void onReset();
}
