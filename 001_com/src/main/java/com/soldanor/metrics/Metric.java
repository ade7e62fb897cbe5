package com.soldanor.metrics;

/**
 * A monitored quantity: a count of events and a value (their sum or a level), which a
 * {@link Snapshot} takes together.
 */
public interface Metric {

    long getCount();

    long getValue();

    void snapshot(Snapshot snapshot);
}
