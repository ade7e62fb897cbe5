/*
 * Feeds DeltaTracker the removed total of the owner's counters, so each update() yields the amount
 * removed since the previous update.
 */
package com.soldanor.metrics;

class RemovedDeltaTracker extends DeltaTracker {

    final MetricGroup owner;

    RemovedDeltaTracker(MetricGroup owner, long initialValue) {
        super(initialValue);
        this.owner = owner;
    }

    @Override
    public long sample() {
        return MetricGroup.getCounters(owner).getRemovedTotal();
    }

}
