package com.soldanor.mqtt_client.packet;

/**
 * A control packet carrying a packet identifier.
 */
public interface PacketWithId extends ControlPacket {

    Integer getPacketId();
}
