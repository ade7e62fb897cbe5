package com.soldanor.mqtt_client.events;

import com.soldanor.mqtt_client.packet.ControlPacket;

/**
 *
 * Abstracts a connection through which packets are sent and received.
 *
 */
public interface Connection {

    /**
     * 
     * Hands the packet for sending.
     * 
     * @param packet the packet to send
     */
    void send(ControlPacket packet);

    /**
     * 
     * Hands the packet for processing.
     * 
     * @param packet the received packet
     */
    void receive(ControlPacket packet);

    /**
     * 
     * Processes a failure.
     * 
     * @param errorInfo the reason why an operation failed
     */
    void fail(ErrorInfo errorInfo);

    /**
     * 
     * Returns the client id associated with this connection.
     * 
     * @return the clientId
     */
    String getClientId();
}
