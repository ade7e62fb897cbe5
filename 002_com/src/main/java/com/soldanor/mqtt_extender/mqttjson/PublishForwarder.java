/*
 * Runs when an MQTT Publish arrives for a publish request, then encodes that request's JSON packet
 * and forwards it through the bridge.
 */
package com.soldanor.mqtt_extender.mqttjson;

import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_extender.json.codec.Result;
import com.soldanor.mqtt_extender.session.PacketCallback;
import com.soldanor.mqtt_extender.session.PublishRequest;

class PublishForwarder implements PacketCallback<Publish> {
    
    final MqttJsonBridge bridge;
    final PublishRequest source;
    
    PublishForwarder(MqttJsonBridge bridge, PublishRequest source) {
        this.bridge = bridge;
        this.source = source;
    }

    @Override
    public void onPacket(Publish pub) {
        // The forwarded JSON comes from the stored request, so the fields of pub do not change
        // what is sent.
        MqttJsonBridge.forwardPublish(bridge, Result.encode(source.getJsonPacket()), false);
    }

}
