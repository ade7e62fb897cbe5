/*
 * Supplies a protocol handler whenever one is requested, using the owning bridge's setting to
 * choose a session packet handler or a JSON protocol handler.
 */
package com.soldanor.mqtt_extender.mqttjson;

import com.soldanor.mqtt_client.SessionPacketHandler;
import com.soldanor.mqtt_client.events.handler.ProtocolHandler;
import com.soldanor.mqtt_client.events.handler.ProtocolProvider;

class ProtocolFactory implements ProtocolProvider {
    
    final MqttJsonBridge owner;
    
    ProtocolFactory(MqttJsonBridge owner) {
        this.owner = owner;
    }
    
    @Override
    public ProtocolHandler getHandler() {
        // Builds a new handler on each call, so callers never share handler instances.
        return owner.usesSessionHandler()? new SessionPacketHandler(): new JsonProtocolHandler(owner);
    }

}
