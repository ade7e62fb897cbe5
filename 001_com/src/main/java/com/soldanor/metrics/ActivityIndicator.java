package com.soldanor.metrics;

/**
 * Measures for how long something has been active, in milliseconds: the activations may nest, and
 * it is active until each has been followed by a deactivation.
 */
public class ActivityIndicator {

    private int active = 0;
    private long since;
    private long total = 0;

    public synchronized void activate() {
        if (active++ == 0) {
            since = System.currentTimeMillis();
        }
    }

    public synchronized void deactivate() {
        if (active > 0 && --active == 0) {
            total += System.currentTimeMillis() - since;
        }
    }

    public synchronized long getValue() {
        return active > 0 ? total + System.currentTimeMillis() - since : total;
    }
}
