/*
 * Callbacks that each take a received control packet: connection acknowledgment, subscribe,
 * unsubscribe and disconnect.
 */
package com.soldanor.mqtt_client.events;

import com.soldanor.mqtt_client.packet.ControlPacket;

public interface PacketHandler {

    void handleConnAck(ControlPacket part);

    void handleSubscribe(ControlPacket part);

    void handleUnsubscribe(ControlPacket part);

    void handleDisconnect(ControlPacket part);
}
