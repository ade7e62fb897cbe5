package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.handler.ProtocolHandler;
import com.soldanor.mqtt_client.events.handler.ProtocolProvider;

/**
 * The default {@link ProtocolProvider}: a {@link SessionPacketHandler}, holding the session in
 * memory over its store, for each connection.
 */
public final class MemoryStore implements ProtocolProvider {

    @Override
    public ProtocolHandler getHandler() {
        return new SessionPacketHandler();
    }
}
