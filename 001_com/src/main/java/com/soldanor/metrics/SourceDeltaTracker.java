package com.soldanor.metrics;

/**
 * An implementation of <tt>DeltaTracker</tt> that uses a given metric to
 * record the value when the tracker is initialized and when the
 * <tt>update()</tt> method is called.
 */
public class SourceDeltaTracker extends DeltaTracker {

    private final Metric src;

    public SourceDeltaTracker(Metric m) {
        super(m.getCount());
        this.src = m;
    }

    @Override
    public long sample() {
        return src.getCount();
    }

}
