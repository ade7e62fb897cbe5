/*
 * Turns an incoming JSON release packet into an MQTT PubRel and passes it to the connection's
 * receive method.
 */
package com.soldanor.mqtt_extender.mqttjson;

import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.packet.PubRec;
import com.soldanor.mqtt_client.packet.PubRel;
import com.soldanor.mqtt_extender.json.packet.JPubRel;

class PubRelForwarder implements JsonPacketHandler<JPubRel> {
    
    final JsonProtocolHandler owner;
    final Connection sink;
    /**
     * The PubRec this release answers, kept from construction.
     */
    final PubRec received;
    
    PubRelForwarder(JsonProtocolHandler owner, Connection sink, PubRec received) {
        this.owner = owner;
        this.sink = sink;
        this.received = received;
    }

    @Override
    public void onPacket(JPubRel packet) {
        // The id comes from the stored PubRec, not the JSON packet, so a PubRec with id 12 yields
        // PubRel 12 whatever the JPubRel holds.
        PubRel pubRel = new PubRel(received.getPacketId());
        sink.receive(pubRel);
    }
        
}
