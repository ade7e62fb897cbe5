package com.soldanor.mqtt_extender.metrics;

/**
 * Represents a snapshot 
 * of rate values.
 * The whole set should be considered
 * as a coherent sample of rates.
 */
interface RateView {
    double getMaxRate();
    double getRate();
}
