package com.soldanor.jmx;

import com.soldanor.metrics.Indicator;
import com.soldanor.runtime.scheduler.Dispatcher;

class TotalPooledThreadsListener
implements Indicator
{
    final LoadPublisher publisher;
    final Dispatcher source;
    TotalPooledThreadsListener(LoadPublisher publisher, Dispatcher source)
    {
        this.publisher = publisher;
        this.source = source;
    }

    @Override
    public long getValue()
    {
        return source.getThreadCount();
    }

    @Override
    public boolean isPersistent()
    {
        return false;
    }
}
