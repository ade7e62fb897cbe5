package com.soldanor.metrics;

/**
 * The average of the values recorded on an {@link EventCounter} over the window opened by the
 * last {@link #sample()}; while that window has no events yet, the average of the window before.
 */
public class Averager {

    private final EventCounter source;
    private final boolean cumulative;
    private final Snapshot mark = new Snapshot();
    private final Snapshot current = new Snapshot();
    private double last = 0.0;

    /**
     * @param cumulative when true the window never moves and the average covers all the values
     */
    public Averager(EventCounter source, boolean cumulative) {
        this.source = source;
        this.cumulative = cumulative;
    }

    /**
     * Records a value as many times as the weight says.
     */
    public void record(long weight, long value) {
        source.recordWeighted(weight * value, (int) weight);
    }

    /**
     * Closes the current window and opens the next one.
     */
    public synchronized void sample() {
        last = getAverage();
        if (!cumulative) {
            source.snapshot(mark);
        }
    }

    public synchronized double getAverage() {
        source.snapshot(current);
        long count = current.count - mark.count;
        return count > 0 ? (double) (current.value - mark.value) / count : last;
    }
}
