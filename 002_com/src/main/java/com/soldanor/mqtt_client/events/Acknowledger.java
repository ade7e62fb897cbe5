package com.soldanor.mqtt_client.events;

import com.soldanor.mqtt_client.packet.PacketWithId;

/**
 *
 * Abstracts acknowledgments.
 *
 */
public interface Acknowledger<T extends PacketWithId> {

    /**
     * 
     * Acknowledges the given packet.
     * 
     * @param packet the packet
     */
    void accept(T packet);

}
