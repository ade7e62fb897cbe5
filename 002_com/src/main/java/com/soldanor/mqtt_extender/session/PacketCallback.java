package com.soldanor.mqtt_extender.session;

import com.soldanor.mqtt_client.packet.ControlPacket;

/**
 * Waits for the packet of the broker that completes a request of the client.
 */
public interface PacketCallback<T extends ControlPacket> {

    void onPacket(T packet);
}
