package com.soldanor.mqtt_client.persistence;

/**
 * Where a stored QoS 1 or 2 exchange stands; the code prefixes the entry's store key.
 */
public enum MessageState {
    Sent, SentWithPubRec, Received;

    public int getCode() {
        return ordinal();
    }
}
