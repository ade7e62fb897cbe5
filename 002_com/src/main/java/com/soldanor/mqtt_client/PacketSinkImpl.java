package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.packet.ControlPacket;
import com.soldanor.mqtt_client.persistence.StoreException;

/**
 * The client as its transport and session see it: packets read from the broker go to the client's
 * handling, packets for the broker to its send queue, and a failure closes it.
 */
final class PacketSinkImpl implements Connection {

    final MqttClientImpl client;

    PacketSinkImpl(MqttClientImpl client) {
        this.client = client;
    }

    @Override
    public void send(ControlPacket packet) {
        try {
            client.handlePacket(packet);
        } catch (StoreException e) {
            client.closeWithReason(ErrorInfo.ofGeneric(e));
        }
    }

    @Override
    public void receive(ControlPacket packet) {
        client.sendControlPacket(packet);
    }

    /**
     * Once the client sends its DISCONNECT, the connection ending is no failure.
     */
    @Override
    public void fail(ErrorInfo errorInfo) {
        client.closeWithReason(client.state.isDisconnecting() ? ErrorInfo.none() : errorInfo);
    }

    @Override
    public String getClientId() {
        return client.clientId;
    }
}
