package com.soldanor.kext.monitor;

import com.soldanor.metrics.StatsSnapshot;

/**
 * Base class of the Kext beans holding monitored information.
 */
public abstract class KextMonitorInternalBean extends StatsSnapshot
{

    /**
     * Called on each sample.
     */
    @Override
    public void onSample()
    {
        // Kept so subclasses can extend per-sample work while still keeping the inherited
        // sampling.
        super.onSample();
    }
}
