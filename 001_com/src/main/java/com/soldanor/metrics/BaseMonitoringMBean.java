package com.soldanor.metrics;

/**
 * An MBean whose statistics are refreshed by {@link #takeSample()} at each sampling period.
 */
public abstract class BaseMonitoringMBean {

    public abstract void takeSample();

    public boolean isMonitoringEnabled() {
        return true;
    }
}
