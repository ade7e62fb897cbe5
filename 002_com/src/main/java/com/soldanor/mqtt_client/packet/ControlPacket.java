package com.soldanor.mqtt_client.packet;

/**
 * An MQTT control packet: its type and its encoded form.
 */
public interface ControlPacket {

    ControlPacketType getType();

    byte[] toBytes();
}
