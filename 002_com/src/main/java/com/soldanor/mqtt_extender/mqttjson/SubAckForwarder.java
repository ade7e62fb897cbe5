/*
 * Runs when an MQTT SubAck arrives for a subscribe request, then builds a JSON SubAck, encodes it
 * and forwards it through the bridge.
 */
package com.soldanor.mqtt_extender.mqttjson;

import com.soldanor.mqtt_client.packet.SubAck;
import com.soldanor.mqtt_extender.json.codec.Result;
import com.soldanor.mqtt_extender.json.packet.JSubAck;
import com.soldanor.mqtt_extender.session.PacketCallback;
import com.soldanor.mqtt_extender.session.SubscribeRequest;

class SubAckForwarder implements PacketCallback<SubAck> {
    
    final MqttJsonBridge bridge;
    final SubscribeRequest subscription;
    
    SubAckForwarder(MqttJsonBridge bridge, SubscribeRequest subscription) {
        this.bridge = bridge;
        this.subscription = subscription;
    }
    
    @Override
    public void onPacket(SubAck packet) {
        // The packet id comes from the original request and the return codes from the received
        // SubAck, so request id 5 with codes [0, 1] forwards JSubAck(5, [0, 1]).
        MqttJsonBridge.forwardSubAck(bridge, Result.encode(new JSubAck(subscription.getPacketId(), packet.getReturnCodeValues())), false);
    }

}
