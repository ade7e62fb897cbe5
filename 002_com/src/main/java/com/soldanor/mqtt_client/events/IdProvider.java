package com.soldanor.mqtt_client.events;

/**
 *
 * Client abstraction that supplies a packet id to outgoing packets.
 *
 */
public interface IdProvider {

    /**
     * 
     * Returns the next available packet id.
     * 
     * @return the next possible id
     */
    Integer nextPacketId();
}
