package com.soldanor.metrics;

/**
 * A group of indicators whose total is followed as a rate by its {@link OwnerRateTracker}.
 */
class RateGroup {

    private final StatsRegistry registry = new StatsRegistry();
    final RateTracker rate = new OwnerRateTracker(this);

    static StatsRegistry of(RateGroup group) {
        return group.registry;
    }
}
