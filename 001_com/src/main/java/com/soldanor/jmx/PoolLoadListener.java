/*
 * Feeds size reports from a scheduler queue into the EventCounter given at construction and holds
 * the pool reference alongside it.
 */
package com.soldanor.jmx;

import com.soldanor.metrics.EventCounter;
import com.soldanor.runtime.scheduler.SizeListener;

class PoolLoadListener
implements SizeListener
{
    final ThreadPool pool;
    final EventCounter recorder;
    PoolLoadListener(ThreadPool pool, EventCounter recorder)
    {
        this.pool = pool;
        this.recorder = recorder;
    }

    @Override
    public void onSize(long size)
    {
        // Narrowing to int keeps only the low 32 bits of the size.
        recorder.record((int) size); 
    }
    
    @Override
    public void onWeightedSize(int weight, long totalSize)
    {
        // The total comes first and the weight second in the recorder call, the reverse of the
        // callback's order.
        recorder.recordWeighted(totalSize, weight); 
    }
}
