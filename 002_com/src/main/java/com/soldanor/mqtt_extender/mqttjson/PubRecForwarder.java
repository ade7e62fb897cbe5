/*
 * Turns an incoming JSON receipt packet into an MQTT PubRec and passes it to the connection's
 * receive method.
 */
package com.soldanor.mqtt_extender.mqttjson;

import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.packet.PubRec;
import com.soldanor.mqtt_extender.json.packet.JPubRec;

class PubRecForwarder implements JsonPacketHandler<JPubRec> {
    
    final JsonProtocolHandler owner;
    final Connection sink;
    
    PubRecForwarder(JsonProtocolHandler owner, Connection sink) {
        this.owner = owner;
        this.sink = sink;
    }

    @Override
    public void onPacket(JPubRec packet) {
        // The JSON packet's id is copied unchanged, so JPubRec id 3 becomes PubRec 3.
        PubRec pubRec = new PubRec(packet.getPacketId());
        sink.receive(pubRec);
    }
        
}
