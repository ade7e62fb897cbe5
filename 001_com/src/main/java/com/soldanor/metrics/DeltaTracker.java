package com.soldanor.metrics;

/**
 * A counter of events defined as the differences between the values of a
 * monitored counter at given instants. This tracker records the counter value
 * at an initial instant and must be updated using the {@link #update()} method
 * to compute the current delta and, possibly, the peak of deltas sampled after
 * a reset. When the monitored value decreases, the delta is negative.
 */
public abstract class DeltaTracker {

    private long lastValue;
    private long lastTime;
    private int delta = 0;
    private int peakDelta = 0;

    /**
     * Returns the value of the monitored counter.
     * 
     * @return the value of the monitored counter
     */
    public abstract long sample();

    /**
     * Initializes this counter.
     * 
     * @param initialValue
     *            the monitored counter value at the instant of this tracker
     *            creation
     */
    public DeltaTracker(long initialValue) {
        lastTime = System.currentTimeMillis();
        lastValue = initialValue;
    }

    /**
     * Updates the current delta and the peak delta if necessary.
     */
    public final synchronized void update() {
        long val = sample();
        delta = (int) (val - lastValue);
        if (delta > peakDelta) {
            peakDelta = delta;
        }
        lastTime = System.currentTimeMillis();
        lastValue = val;
    }

    /**
     * Returns the last delta.
     * 
     * @return the last delta.
     */
    public final synchronized int getDelta() {
        return delta;
    }

    /**
     * Returns the last peak of delta.
     * 
     * @return the last peak of delta.
     */
    public final synchronized int getPeakDelta() {
        return peakDelta;
    }

    /**
     * Sets the peak to the current delta.
     */
    public final synchronized void resetPeak() {
        peakDelta = delta;
    }

    /**
     * Returns the value of the monitored counter at the last update.
     * 
     * @return the value of the monitored counter at the last update
     */
    public final synchronized long getLastValue() {
        return lastValue;
    }

    /**
     * Returns the instant of the last update.
     * 
     * @return the instant of the last update
     */
    public final synchronized long getLastTime() {
        return lastTime;
    }

}
