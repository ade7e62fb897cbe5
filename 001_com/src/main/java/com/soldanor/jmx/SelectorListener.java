package com.soldanor.jmx;

import com.soldanor.metrics.Indicator;
import com.soldanor.net.nio.select.SelectorMonitor;

class SelectorListener
implements Indicator
{
    final Load load;
    final SelectorMonitor monitor;
    SelectorListener(Load load, SelectorMonitor monitor)
    {
        this.load = load;
        this.monitor = monitor;
    }

    @Override
    public long getValue()
    {
        return monitor.getActiveCount();
    }

    @Override
    public boolean isPersistent()
    {
        return true;
    }
}
