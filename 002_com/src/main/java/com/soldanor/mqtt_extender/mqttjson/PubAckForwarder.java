/*
 * Turns an incoming JSON acknowledgement into an MQTT PubAck and passes it to the connection's
 * receive method.
 */
package com.soldanor.mqtt_extender.mqttjson;

import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.packet.PubAck;
import com.soldanor.mqtt_extender.json.packet.JPubAck;

class PubAckForwarder implements JsonPacketHandler<JPubAck> {
    
    final JsonProtocolHandler owner;
    final Connection sink;
    
    PubAckForwarder(JsonProtocolHandler owner, Connection sink) {
        this.owner = owner;
        this.sink = sink;
    }

    @Override
    public void onPacket(JPubAck packet) {
        // The JSON packet's id is copied unchanged, so JPubAck id 4 becomes PubAck 4.
        PubAck pubAck = new PubAck(packet.getPacketId());
        sink.receive(pubAck);
    }
        
}
