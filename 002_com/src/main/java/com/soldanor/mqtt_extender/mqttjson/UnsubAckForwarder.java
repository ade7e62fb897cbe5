/*
 * Runs when an MQTT UnsubAck arrives for an unsubscribe request, then builds a JSON UnsubAck,
 * encodes it and forwards it through the bridge.
 */
package com.soldanor.mqtt_extender.mqttjson;

import com.soldanor.mqtt_client.packet.UnsubAck;
import com.soldanor.mqtt_extender.json.codec.Result;
import com.soldanor.mqtt_extender.json.packet.JUnsubAck;
import com.soldanor.mqtt_extender.session.PacketCallback;
import com.soldanor.mqtt_extender.session.UnsubscribeRequest;

class UnsubAckForwarder implements PacketCallback<UnsubAck> {
    
    final MqttJsonBridge bridge;
    final UnsubscribeRequest unsubscription;
    
    UnsubAckForwarder(MqttJsonBridge bridge, UnsubscribeRequest unsubscription) {
        this.bridge = bridge;
        this.unsubscription = unsubscription;
    }
    
    @Override
    public void onPacket(UnsubAck packet) {
        // Only the request's packet id is used and nothing is copied from the received UnsubAck,
        // so request id 9 forwards JUnsubAck(9).
        MqttJsonBridge.forwardUnsubAck(bridge, Result.encode(new JUnsubAck(unsubscription.getPacketId())), false);
    }

}
