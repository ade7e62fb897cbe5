package com.soldanor.metrics;

/**
 * An implementation of <tt>RateTracker</tt> that uses a given metric to record
 * the value when the tracker is initialized and when the <tt>update()</tt>
 * method is called.
 */
public class SourceRateTracker extends RateTracker {

    private final Metric src;

    public SourceRateTracker(Metric m) {
        super(m.getCount());
        this.src = m;
    }

    @Override
    public long sample() {
        return src.getCount();
    }

}
