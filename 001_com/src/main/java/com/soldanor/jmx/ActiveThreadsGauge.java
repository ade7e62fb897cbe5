/*
 * Samples the count from a ThreadPool's queue statistics so the RateTracker base class can follow
 * it over time.
 */
package com.soldanor.jmx;

import com.soldanor.metrics.RateTracker;

class ActiveThreadsGauge
extends RateTracker
{
    final ThreadPool pool;
    ActiveThreadsGauge(ThreadPool pool)
    {
        this.pool = pool;
    }
    
    @Override
    public long sample()
    {
        return ThreadPool.getQueueStats(pool).getCount();
    }
}
