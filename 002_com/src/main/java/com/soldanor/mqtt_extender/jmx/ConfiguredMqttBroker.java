package com.soldanor.mqtt_extender.jmx;

import com.soldanor.mqtt_extender.broker.Broker;
import com.soldanor.mqtt_extender.broker.BrokerSettings;
import com.soldanor.mqtt_extender.metrics.Metrics;

import cool.mqtt.jmx.ConfiguredMqttBrokerMBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A configured broker: its settings, its traffic and connections, and who uses it. The client
 * sessions bridged to it keep their ids in {@link #connectionIds}, the ids of their connections to
 * the broker in {@link #clientIds} and their topic filters in {@link #topics}, once for each
 * subscription.
 */
public final class ConfiguredMqttBroker extends GlobalMqttStatus implements Broker, ConfiguredMqttBrokerMBean {

    public final List<String> connectionIds = new CopyOnWriteArrayList<>();
    public final List<String> clientIds = new CopyOnWriteArrayList<>();
    public final List<String> topics = new CopyOnWriteArrayList<>();

    private final String description;
    private final BrokerSettings settings;

    public ConfiguredMqttBroker(Metrics metrics, String description, BrokerSettings settings) {
        super(metrics, settings.getName());
        this.description = description;
        this.settings = settings;
    }

    public BrokerSettings getSettings() {
        return settings;
    }

    @Override
    public String getName() {
        return settings.getName();
    }

    @Override
    public Class<?> getMBeanInterfaceName() {
        return ConfiguredMqttBrokerMBean.class;
    }

    @Override
    public String getAddress() {
        return description;
    }

    @Override
    public Integer getConnectionTimeout() {
        return settings.getConnectionTimeout();
    }

    @Override
    public String getClientIdPrefix() {
        return settings.getClientIdPrefix();
    }

    @Override
    public Integer getKeepAlive() {
        return settings.getKeepAlive();
    }

    @Override
    public List<String> getClientIdList() {
        return new ArrayList<>(clientIds);
    }

    @Override
    public List<String> getTopicList() {
        return new ArrayList<>(new LinkedHashSet<>(topics));
    }

    @Override
    public List<String> getConnectionUIDList() {
        return new ArrayList<>(connectionIds);
    }
}
