package com.soldanor.subscription3;

import com.soldanor.engine.session.Subscription;

import java.util.TimerTask;

/**
 * Closes an ended shared subscription once its close timeout is over.
 */
final class DelayedCloseTask extends TimerTask {

    private final SubscriptionManager manager;
    private final Subscription subscription;
    private final String requestId;

    DelayedCloseTask(SubscriptionManager manager, Subscription subscription, String requestId) {
        this.manager = manager;
        this.subscription = subscription;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        subscription.close();
    }
}
