package com.soldanor.kext.jmx;

import com.soldanor.metrics.BaseMonitoringMBean;

/**
 * Monitoring MBean that implements the <code>KextBaseMBean</code> interface.
 */
public abstract class KextMonitoringMBean extends BaseMonitoringMBean implements KextBaseMBean
{

    /**
     * Redeclared abstract so every Kext MBean has to provide its own sampling.
     */
    @Override
    public abstract void takeSample();

    /**
     *  Overridden as public.
     */
    @Override
    public boolean isMonitoringEnabled()
    {
        // Behaviour is the inherited one; only the visibility changes.
        return super.isMonitoringEnabled();
    }

}
