package com.soldanor.metrics;

/**
 * Receives each sample of the server's statistics, until it is stopped.
 */
public interface StatsPublisher {

    String getSubscriptionId();

    boolean isStopped();

    void publish(StatsSnapshot snapshot);
}
