package com.soldanor.mqtt_extender.jmx;

import com.soldanor.kext.jmx.KextBaseMBean;
import com.soldanor.mqtt_extender.metrics.Metrics;

import cool.mqtt.jmx.GlobalMqttStatusMBean;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

/**
 * The MBean of the traffic and the connections of some {@link Metrics}, published under its name
 * (when it has one) in the domain of the MBean interfaces.
 */
public class GlobalMqttStatus implements KextBaseMBean, GlobalMqttStatusMBean {

    final Metrics metrics;

    final String name;

    public GlobalMqttStatus(Metrics metrics, String name) {
        this.metrics = metrics;
        this.name = name;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    @Override
    public String getDomain() {
        return GlobalMqttStatusMBean.class.getPackage().getName();
    }

    @Override
    public String getMBeanPublicName() {
        return name;
    }

    @Override
    public Class<?> getMBeanInterfaceName() {
        return GlobalMqttStatusMBean.class;
    }

    @Override
    public Properties getMBeanInfoProps() {
        return new Properties();
    }

    @Override
    public void addSearchProperties(Hashtable<String, String> properties, Set<String> viewedProps) {
        properties.put("type", getMBeanInterfaceName().getSimpleName());
        if (name != null) {
            properties.put("name", name);
        }
    }

    @Override
    public Long getCumulUpstreamMessages() {
        return metrics.getCumulUpstreamMessages();
    }

    @Override
    public Double getUpstreamMessageFrequency() {
        return metrics.getUpstreamMessageFrequency();
    }

    @Override
    public Double getMaxUpstreamMessageFrequency() {
        return metrics.getMaxUpstreamMessageFrequency();
    }

    @Override
    public Long getCumulDownstreamMessages() {
        return metrics.getCumulDownstreamMessages();
    }

    @Override
    public Double getDownstreamMessageFrequency() {
        return metrics.getDownstreamMessageFrequency();
    }

    @Override
    public Double getMaxDownstreamMessageFrequency() {
        return metrics.getMaxDownstreamMessageFrequency();
    }

    @Override
    public Integer getClientConnections() {
        return metrics.getClientConnections();
    }

    @Override
    public Integer getMaxClientConnections() {
        return metrics.getMaxClientConnections();
    }

    @Override
    public Integer getSharedBrokerConnections() {
        return metrics.getSharedBrokerConnections();
    }

    @Override
    public Integer getMaxSharedBrokerConnections() {
        return metrics.getMaxSharedBrokerConnections();
    }

    @Override
    public Integer getDedicatedBrokerConnections() {
        return metrics.getDedicatedBrokerConnections();
    }

    @Override
    public Integer getMaxDedicatedBrokerConnections() {
        return metrics.getMaxDedicatedBrokerConnections();
    }

    @Override
    public Integer getBrokerConnections() {
        return metrics.getBrokerConnections();
    }

    @Override
    public Integer getMaxBrokerConnections() {
        return metrics.getMaxBrokerConnections();
    }
}
