package com.soldanor.mqtt_client.packet;

import java.util.Objects;

/**
 * A topic filter with the maximum QoS requested for it.
 */
public final class Subscription {

    private final String topicFilter;
    private final QoS qos;

    public Subscription(String topicFilter, QoS qos) {
        this.topicFilter = topicFilter;
        this.qos = qos;
    }

    public String getTopicFilter() {
        return topicFilter;
    }

    public QoS getQos() {
        return qos;
    }

    @Override
    public int hashCode() {
        return Objects.hash(topicFilter, qos);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Subscription && Objects.equals(topicFilter, ((Subscription) obj).topicFilter)
                && qos == ((Subscription) obj).qos;
    }
}
