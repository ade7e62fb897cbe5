package com.soldanor.metrics;

import com.soldanor.cache2.Statistics;

/**
 * The count and peak of a {@link SynchronizedCounter} as kept by one thread; the registry's
 * collected state sums those of every thread.
 */
class CounterState implements Statistics<CounterState> {

    private final String name;
    private volatile long count = 0;
    private volatile long peak = 0;
    private long collectedCount = 0;
    private long collectedPeak = 0;

    /**
     * @param parent the state this one is created from, null for the first
     */
    CounterState(String name, CounterState parent) {
        this.name = name;
    }

    void add(int n) {
        count += n;
        if (count > peak) {
            peak = count;
        }
    }

    void reset() {
        count = 0;
    }

    void resetPeak() {
        peak = count;
    }

    long getCount() {
        return count;
    }

    long getPeak() {
        return peak;
    }

    void applyLimits(Snapshot snap) {
        snap.count = count;
        snap.value = peak;
        snap.sum = count;
    }

    @Override
    public CounterState create() {
        return new CounterState(name, this);
    }

    /**
     * Adds the state of one thread to the one being collected; the thread stays registered.
     */
    @Override
    public boolean isExpired(CounterState other) {
        collectedCount += other.count;
        collectedPeak += other.peak;
        return true;
    }

    /**
     * Ends a collection: what was added becomes this state's count and peak.
     */
    @Override
    public void reset(String registryName) {
        count = collectedCount;
        peak = collectedPeak;
        collectedCount = 0;
        collectedPeak = 0;
    }
}
