package com.soldanor.jmx;

import com.soldanor.metrics.Indicator;
import com.soldanor.runtime.scheduler.ThreadPool;

class ThreadPoolListener
implements Indicator
{
    final Load load;
    final ThreadPool pool;
    ThreadPoolListener(Load load, ThreadPool pool)
    {
        this.load = load;
        this.pool = pool;
    }

    @Override
    public long getValue()
    {
        return pool.getQueueSize();
    }

    @Override
    public boolean isPersistent()
    {
        return false;
    }
}
