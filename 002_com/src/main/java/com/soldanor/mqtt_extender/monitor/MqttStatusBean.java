/*
 * A status bean that answers every GlobalMqttStatusMBean attribute by delegating to one Metrics
 * object. Sampling ties in through onSample, which refreshes the metrics before the superclass
 * sampling step runs. The getters then report whatever Metrics holds at the moment they are
 * called. Apart from the Metrics reference, the bean keeps no state of its own.
 */
package com.soldanor.mqtt_extender.monitor;

import com.soldanor.kext.monitor.KextMonitorInternalBean;
import com.soldanor.mqtt_extender.metrics.Metrics;

import cool.mqtt.jmx.GlobalMqttStatusMBean;

/**
 * The monitor MBean implementation
 */
public final class MqttStatusBean extends KextMonitorInternalBean implements GlobalMqttStatusMBean {
    
    /**
     * Supplied through the package-private constructor. MonitorFactory passes its single static
     * Metrics, so several beans report identical values.
     */
    private final Metrics metrics;
    
    MqttStatusBean(Metrics m) {
        this.metrics = m; 
    }    

    public Metrics getMetrics() {
        return metrics;
    }

    @Override
    public void onSample() {
        // Refreshing the metrics first means the superclass sampling step runs after the rates
        // have been recomputed for this interval.
        metrics.sample();
        super.onSample();
    }

    /* (non-Javadoc)
     * @see GlobalMqttStatusMBean#getCumulUpstreamMessages()
     */
    @Override
    public Long getCumulUpstreamMessages() {
        return metrics.getCumulUpstreamMessages();
    }

    /* (non-Javadoc)
     * @see GlobalMqttStatusMBean#getUpstreamMessageFrequency()
     */
    @Override
    public Double getUpstreamMessageFrequency() {
        return metrics.getUpstreamMessageFrequency();
    }
    /* (non-Javadoc)
     * @see GlobalMqttStatusMBean#getMaxUpstreamMessageFrequency()
     */
    @Override
    public Double getMaxUpstreamMessageFrequency() {
        return metrics.getMaxUpstreamMessageFrequency();
    }

    /* (non-Javadoc)
     * @see GlobalMqttStatusMBean#getCumulDownstreamMessages()
     */
    @Override
    public Long getCumulDownstreamMessages() {
        return metrics.getCumulDownstreamMessages();
    }

    /* (non-Javadoc)
     * @see GlobalMqttStatusMBean#getDownstreamMessageFrequency()
     */
    @Override
    public Double getDownstreamMessageFrequency() {
        return metrics.getDownstreamMessageFrequency();
    }

    @Override
    public Double getMaxDownstreamMessageFrequency() {
        return metrics.getMaxDownstreamMessageFrequency();
    }

    /* (non-Javadoc)
     * @see GlobalMqttStatusMBean#getClientConnections()
     */
    @Override
    public Integer getClientConnections() {
        // The Integer return type matches the MBean interface, and the value is passed through
        // from Metrics with no adjustment.
        return metrics.getClientConnections();
    }

    @Override
    public Integer getMaxClientConnections() {
        // Each max getter pairs with the current-value getter above it and likewise just forwards
        // to Metrics.
        return metrics.getMaxClientConnections();
    }
    
    /* (non-Javadoc)
     * @see GlobalMqttStatusMBean#getSharedBrokerConnections()
     */
    @Override
    public Integer getSharedBrokerConnections() {
        return metrics.getSharedBrokerConnections();
    }

    @Override
    public Integer getMaxSharedBrokerConnections() {
        return metrics.getMaxSharedBrokerConnections();
    }
    
    /* (non-Javadoc)
     * @see GlobalMqttStatusMBean#getDedicatedBrokerConnections()
     */
    @Override
    public Integer getDedicatedBrokerConnections() {
        return metrics.getDedicatedBrokerConnections();
    }

    @Override
    public Integer getMaxDedicatedBrokerConnections() {
        return metrics.getMaxDedicatedBrokerConnections();
    }
    
    /* (non-Javadoc)
     * @see GlobalMqttStatusMBean#getBrokerConnections()
     */
    @Override
    public Integer getBrokerConnections() {
        // The total broker connection count comes from Metrics directly rather than being summed
        // here from the shared and dedicated counts.
        return metrics.getBrokerConnections();
    }

    @Override
    public Integer getMaxBrokerConnections() {
        return metrics.getMaxBrokerConnections();
    }

}
