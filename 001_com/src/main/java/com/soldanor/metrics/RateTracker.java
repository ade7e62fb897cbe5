package com.soldanor.metrics;

/**
 * A counter of rates. This tracker records the monitored counter value at an
 * initial instant and must be updated using the {@link #update()} method to
 * compute the current rate and, possibly, the peak of rates sampled after a
 * reset.
 */
public abstract class RateTracker {

    private long lastValue;
    private long lastTime;
    private double rate = 0.0;
    private double peakRate = 0.0;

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
    public RateTracker(long initialValue) {
        lastTime = System.currentTimeMillis();
        lastValue = initialValue;
    }

    /**
     * Initializes this counter by giving a 0 monitored counter value
     */
    public RateTracker() {
        lastTime = System.currentTimeMillis();
        lastValue = 0;
    }
    
    /**
     * Updates the current rate and the peak rate if necessary.
     */
    public final synchronized void update() {
        long time = System.currentTimeMillis();
        int resetFlag = ControlFlagsMBean.rateFlag();
        long val = sample();
        if (time != lastTime) {
            rate = (double) ((val - lastValue) * 1000L) / (time - lastTime);
            if (resetFlag != 0)
                rate = 0.0;
        } else {
            rate = 0.0;
        }
        if (rate > peakRate) {
            peakRate = rate;
        }
        lastTime = time;
        lastValue = val;
    }

    /**
     * Returns the current rate.
     * 
     * @return the current rate
     */
    public final synchronized double getRate() {
        return rate;
    }

    /**
     * Returns the current peak of rates.
     * 
     * @return the current peak of rates
     */
    public final synchronized double getPeakRate() {
        return peakRate;
    }

    /**
     * Sets the peak to the current rate.
     */
    public final synchronized void resetPeakRate() {
        peakRate = rate;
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
