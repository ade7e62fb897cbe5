/*
 * Supplies the ProtocolHandler that processes incoming protocol packets.
 */
package com.soldanor.mqtt_client.events.handler;

public interface ProtocolProvider {
    ProtocolHandler getHandler();
}
