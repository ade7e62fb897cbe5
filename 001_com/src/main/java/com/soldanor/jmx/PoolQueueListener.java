package com.soldanor.jmx;

import com.soldanor.metrics.Indicator;
import com.soldanor.runtime.scheduler.Dispatcher;

class PoolQueueListener
implements Indicator
{
    final LoadPublisher publisher;
    final Dispatcher source;
    PoolQueueListener(LoadPublisher publisher, Dispatcher source)
    {
        this.publisher = publisher;
        this.source = source;
    }

    @Override
    public long getValue()
    {
        return source.getLoad();
    }

    @Override
    public boolean isPersistent()
    {
        return false;
    }
}
