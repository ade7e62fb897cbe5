package com.soldanor.metrics;

/**
 * The values of a {@link Metric} taken together at one instant.
 */
public class Snapshot {

    public long count;

    public long value;

    public long sum;
}
