package com.soldanor.mqtt_client.packet;

import java.util.Arrays;
import java.util.Objects;

/**
 * An application message: destination topic, payload, QoS and the retain and duplicate flags.
 */
public final class Message {

    private final String destinationName;
    private final byte[] payload;
    private final QoS qos;
    private final boolean retained;
    private final boolean duplicate;

    public Message(String destinationName, byte[] payload, QoS qos, boolean retained) {
        this(destinationName, payload, qos, retained, false);
    }

    public Message(String destinationName, byte[] payload, QoS qos, boolean retained, boolean duplicate) {
        this.destinationName = destinationName;
        this.payload = payload;
        this.qos = qos;
        this.retained = retained;
        this.duplicate = duplicate;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public byte[] getPayload() {
        return payload;
    }

    public QoS getQos() {
        return qos;
    }

    public boolean isRetained() {
        return retained;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    @Override
    public int hashCode() {
        return Objects.hash(destinationName, qos, retained, duplicate) * 31 + Arrays.hashCode(payload);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Message)) {
            return false;
        }
        Message other = (Message) obj;
        return Objects.equals(destinationName, other.destinationName) && Arrays.equals(payload, other.payload)
                && qos == other.qos && retained == other.retained && duplicate == other.duplicate;
    }
}
