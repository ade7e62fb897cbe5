package com.soldanor.jmx;

import com.soldanor.metrics.Indicator;
import com.soldanor.runtime.scheduler.Dispatcher;

class WaitingPooledThreadsListener
implements Indicator
{
    final LoadPublisher publisher;
    final Dispatcher source;
    WaitingPooledThreadsListener(LoadPublisher publisher, Dispatcher source)
    {
        this.publisher = publisher;
        this.source = source;
    }

    @Override
    public long getValue()
    {
        return source.getWaitingThreadCount();
    }

    @Override
    public boolean isPersistent()
    {
        return false;
    }
}
