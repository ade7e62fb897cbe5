package com.soldanor.mqtt_extender.session;

import com.soldanor.mqtt_extender.json.packet.JUnsubscribe;

/**
 * An unsubscription asked for by the client, until the broker acknowledges it.
 */
public final class UnsubscribeRequest {

    private final JUnsubscribe jsonPacket;

    public UnsubscribeRequest(JUnsubscribe jsonPacket) {
        this.jsonPacket = jsonPacket;
    }

    public int getPacketId() {
        return jsonPacket.getPacketId();
    }
}
