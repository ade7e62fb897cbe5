package com.soldanor.metrics;

/**
 * A rate tracker bound to a {@link RateGroup}.
 */
class OwnerRateTracker extends RateTracker {

    final RateGroup owner;

    OwnerRateTracker(RateGroup owner) {
        super();
        this.owner = owner;
    }

    /**
     * Returns the current owner total.
     */
    @Override
    public long sample() {
        return RateGroup.of(owner).getTotal();
    }

}
