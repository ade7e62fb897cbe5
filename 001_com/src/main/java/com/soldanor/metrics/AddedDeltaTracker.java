/*
 * Feeds DeltaTracker the added total of the owner's counters, so each update() yields the amount
 * added since the previous update.
 */
package com.soldanor.metrics;

class AddedDeltaTracker extends DeltaTracker {

    final MetricGroup owner;

    AddedDeltaTracker(MetricGroup owner, long initialValue) {
        super(initialValue);
        this.owner = owner;
    }

    @Override
    public long sample() {
        return MetricGroup.getCounters(owner).getAddedTotal();
    }

}
