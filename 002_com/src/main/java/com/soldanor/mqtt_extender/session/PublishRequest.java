package com.soldanor.mqtt_extender.session;

import com.soldanor.mqtt_extender.json.packet.JPublish;

/**
 * A publish asked for by the client, until the broker completes it.
 */
public final class PublishRequest {

    private final JPublish jsonPacket;

    public PublishRequest(JPublish jsonPacket) {
        this.jsonPacket = jsonPacket;
    }

    public JPublish getJsonPacket() {
        return jsonPacket;
    }
}
