package com.soldanor.metrics;

import com.soldanor.cache2.StatisticsRegistry;

/**
 * A simple counter, i.e. a metric which keeps a non negative value (the
 * current) and the maximum value it has attained (the peak). The amount by
 * which the current is incremented each time is required to be non negative.
 */
public class SynchronizedCounter implements Metric {

    private final StatisticsRegistry<CounterState> holder;

    public SynchronizedCounter(String name) {
        holder = new StatisticsRegistry<CounterState>(name, new CounterState(name, null));
    }

    /**
     * Sets the peak to the current value.
     */
    public void resetPeak() {
        holder.current().resetPeak();
    }

    /**
     * Resets this counter.
     */
    public void reset() {
        holder.current().reset();
    }

    /**
     * Updates the peak and the current with <tt>n</tt>.
     * 
     * @param n
     *            the amount to be added to the count (must be &#x2265; 0)
     */
    public void add(int n) {
        holder.current().add(n);
    }

    /**
     * Returns the current counter.
     * 
     * @return the current counter
     */
    @Override
    public synchronized long getCount() {
        return holder.collect().getCount();
    }

    /**
     * Returns the peak of the current counter.
     * 
     * @return the peak of the current counter (non negative)
     */
    @Override
    public synchronized long getValue() {
        long val = holder.collect().getPeak();
        return val < 0 ? 0 : val;
    }

    /*
     * Applies the collected limits to the snapshot; a negative sum is clamped
     * to zero and a zero sum clears the count.
     */
    @Override
    public synchronized void snapshot(Snapshot snap) {
        assert snap != null;
        holder.collect().applyLimits(snap);
        if (snap.sum < 0) {
            snap.sum = 0;
        }
        if (snap.sum == 0 && snap.count != 0) {
            snap.count = 0;
        }
    }

}
