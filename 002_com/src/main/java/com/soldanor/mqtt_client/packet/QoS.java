package com.soldanor.mqtt_client.packet;

/**
 * The MQTT quality of service levels, valued 0 to 2.
 */
public enum QoS {
    AT_MOST_ONCE, AT_LEAST_ONCE, EXACTLY_ONCE;

    public int getValue() {
        return ordinal();
    }

    public static QoS fromValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
