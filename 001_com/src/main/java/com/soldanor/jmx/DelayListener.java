package com.soldanor.jmx;

import com.soldanor.metrics.Indicator;
import com.soldanor.runtime.scheduler.PerformanceCollector;
import com.soldanor.runtime.scheduler.SizeListener;

/**
 * Keeps the last delay a collector reported: a single one, or the mean of a weighted batch.
 */
class DelayListener
implements Indicator, SizeListener
{
    final Load load;
    private volatile long delay = 0;
    DelayListener(Load load, PerformanceCollector collector)
    {
        this.load = load;
        collector.addListener(this);
    }

    @Override
    public void onSize(long size)
    {
        delay = size;
    }

    @Override
    public void onWeightedSize(int weight, long totalSize)
    {
        if (weight > 0)
            delay = totalSize / weight;
    }

    @Override
    public long getValue()
    {
        return delay;
    }

    @Override
    public boolean isPersistent()
    {
        return true;
    }
}
