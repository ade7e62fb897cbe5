package com.soldanor.subscription3;

import com.soldanor.metrics.StatsPublisher;
import com.soldanor.metrics.StatsSnapshot;

/**
 * Registered with the monitoring samples by the subscription manager. What it cleans at each sample
 * cannot be read from its callers: it is given the fewest members.
 */
final class CleanupListener implements StatsPublisher {

    private final SubscriptionManager manager;

    CleanupListener(SubscriptionManager manager) {
        this.manager = manager;
    }

    @Override
    public String getSubscriptionId() {
        return null;
    }

    @Override
    public boolean isStopped() {
        return false;
    }

    @Override
    public void publish(StatsSnapshot snapshot) {
    }
}
