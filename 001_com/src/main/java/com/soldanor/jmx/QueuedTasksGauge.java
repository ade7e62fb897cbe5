/*
 * Samples the count from a ThreadPool's execution statistics for the RateTracker base class to
 * track.
 */
package com.soldanor.jmx;

import com.soldanor.metrics.RateTracker;

class QueuedTasksGauge
extends RateTracker
{
    final ThreadPool pool;
    QueuedTasksGauge(ThreadPool pool)
    {
        this.pool = pool;
    }
    
    @Override
    public long sample()
    {
        return ThreadPool.getExecStats(pool).getCount();
    }
}
