package com.soldanor.mqtt_extender.session;

import com.soldanor.mqtt_extender.json.packet.JSubscribe;

/**
 * A subscription asked for by the client, until the broker acknowledges it.
 */
public final class SubscribeRequest {

    private final JSubscribe jsonPacket;

    public SubscribeRequest(JSubscribe jsonPacket) {
        this.jsonPacket = jsonPacket;
    }

    public int getPacketId() {
        return jsonPacket.getPacketId();
    }
}
