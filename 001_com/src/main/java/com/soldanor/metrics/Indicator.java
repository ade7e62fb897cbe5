package com.soldanor.metrics;

/**
 * A value of some part of the server that a {@link StatsRegistry} sums with the others.
 */
public interface Indicator {

    long getValue();

    /**
     * @return whether the part measured lasts as long as the server
     */
    boolean isPersistent();
}
