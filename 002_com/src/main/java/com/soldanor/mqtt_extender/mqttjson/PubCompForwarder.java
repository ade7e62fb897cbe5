/*
 * Turns an incoming JSON completion packet into an MQTT PubComp and passes it to the connection's
 * receive method.
 */
package com.soldanor.mqtt_extender.mqttjson;

import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.packet.PubComp;
import com.soldanor.mqtt_extender.json.packet.JPubComp;

class PubCompForwarder implements JsonPacketHandler<JPubComp> {
    
    final JsonProtocolHandler owner;
    final Connection sink;
    /**
     * Fixed when the forwarder is built, and used as the id of every PubComp it sends.
     */
    final int packetId;
    
    PubCompForwarder(JsonProtocolHandler owner, Connection sink, int packetId) {
        this.owner = owner;
        this.sink = sink;
        this.packetId = packetId;
    }

    @Override
    public void onPacket(JPubComp packet) {
        // The stored id is used rather than the incoming packet's, so a forwarder built with id 7
        // sends PubComp 7 for any JPubComp.
        PubComp pubComp = new PubComp(packetId);
        sink.receive(pubComp);
    }
        
}
