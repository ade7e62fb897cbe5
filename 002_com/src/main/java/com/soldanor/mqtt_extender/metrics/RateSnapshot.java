/*
 * An immutable RateView whose two values are rounded to three decimals when it is built, so every
 * reader sees the same figures.
 */
package com.soldanor.mqtt_extender.metrics;

class RateSnapshot implements RateView {
    private final double maxRate;
    private final double rate;

    RateSnapshot(double maxRate, double rate) {
        // Rounding uses HALF_UP, so for example 1234.5678 becomes 1234.568.
        this.maxRate = RateMeter.round3(maxRate).doubleValue();
        this.rate = RateMeter.round3(rate).doubleValue();
    }

    @Override
    public double getMaxRate() {
        return maxRate;
    }

    @Override
    public double getRate() {
        return rate;
    }
}
