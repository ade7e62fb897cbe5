package com.soldanor.jmx;

import com.soldanor.metrics.Indicator;
import com.soldanor.runtime.scheduler.Dispatcher;

class ActivePooledThreadsListener
implements Indicator
{
    final LoadPublisher publisher;
    final Dispatcher source;
    ActivePooledThreadsListener(LoadPublisher publisher, Dispatcher source)
    {
        this.publisher = publisher;
        this.source = source;
    }

    @Override
    public long getValue()
    {
        return source.getActiveThreadCount();
    }

    @Override
    public boolean isPersistent()
    {
        return false;
    }
}
