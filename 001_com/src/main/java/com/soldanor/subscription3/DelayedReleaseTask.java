package com.soldanor.subscription3;

import com.soldanor.engine.session.Requester;

import java.util.TimerTask;

/**
 * Ends a shared subscription that no session took again within the release delay.
 */
final class DelayedReleaseTask extends TimerTask {

    private final SubscriptionManager manager;
    private final String requestId;
    private final int chainId;
    private final Requester requester;

    DelayedReleaseTask(SubscriptionManager manager, String requestId, int chainId, Requester requester) {
        this.manager = manager;
        this.requestId = requestId;
        this.chainId = chainId;
        this.requester = requester;
    }

    @Override
    public void run() {
        try {
            SubscriptionManager.deactivateFrom(manager, requestId, chainId, 0L, requester);
        } catch (Exception e) {
            SubscriptionManager.log(requestId, e.toString());
        }
    }
}
