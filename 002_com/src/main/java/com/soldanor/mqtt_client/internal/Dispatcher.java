/*
 * Fans connection events and packets out to two optional listeners: a ClientListener for client
 * callbacks and a PacketHandler for packet handling. Each forward is skipped when its target is
 * null. Connection outcomes arrive through dispatchConnAck, connectionFailed and connectionLost,
 * while written and received packets arrive through dispatch and packetReceived. The volatile
 * connected and reconnecting flags let it tell a first accepted CONNACK from a later one, and this
 * only works if init runs before each connection attempt.
 */
package com.soldanor.mqtt_client.internal;

import com.soldanor.mqtt_client.events.ClientListener;
import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.events.PacketHandler;
import com.soldanor.mqtt_client.events.ReasonCode;
import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.ControlPacket;
import com.soldanor.mqtt_client.packet.ControlPacketType;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.QoS;
import com.soldanor.mqtt_client.packet.SubAck;
import com.soldanor.mqtt_client.packet.Subscription;
import com.soldanor.mqtt_client.packet.UnsubAck;

public final class Dispatcher implements ClientListener, PacketHandler {

    private PacketHandler packetListener;
    private ClientListener clientListener;
    /**
     * This flag is set by the first accepted CONNACK, and nothing in this class clears it.
     */
    private volatile boolean connected;
    private volatile boolean reconnecting;

    /**
     * Prepares for a connection attempt: once a CONNACK was accepted, the next accepted one also
     * reports a reconnection.
     */
    public void init() {
        // On the first attempt, connected is false, so reconnecting stays false. After an accepted
        // CONNACK, connected becomes true, so the next init sets reconnecting to true and that
        // attempt's accepted CONNACK fires onReconnect.
        this.reconnecting = this.connected;
    }

    public void dispatchConnAck(ConnAck connAck) {
        if (ConnAck.ReturnCode.ACCEPTED.equals(connAck.getReturnCode())) {
            this.connected = true;
            // onReconnect fires before onConnAck, so the client listener learns of the
            // reconnection first. A rejected CONNACK leaves both flags unchanged but is still
            // passed to onConnAck.
            if (this.reconnecting) {
                onReconnect();
            }
        }
        onConnAck(connAck);
    }

    public void connectionFailed(ErrorInfo reason) {
        onFailure(reason);
    }

    public void connectionLost(ErrorInfo reason) {
        // A loss with ReasonCode.NONE only produces onDisconnect. Any other code first produces
        // onError and then onDisconnect.
        if (!ReasonCode.NONE.equals(reason.getCode())) {
            onError(reason);
        }
        onDisconnect();
    }

    /**
     * A packet was written to the broker.
     */
    public void dispatch(ControlPacket packet) {
        // Every written packet goes through handleSubscribe, which is where the PUBLISH check
        // happens.
        handleSubscribe(packet);
    }

    /**
     * A packet came from the broker.
     */
    public void packetReceived(ControlPacket packet) {
        // Every received packet goes to handleConnAck, whatever its type.
        handleConnAck(packet);
    }

    @Override
    public void onFailure(ErrorInfo error) {

        if (this.clientListener != null) {
            this.clientListener.onFailure(error);
        }
    }

    @Override
    public void onDisconnect() {

        if (this.clientListener != null) {
            this.clientListener.onDisconnect();
        }
    }

    @Override
    public void onReconnect() {

        if (this.clientListener != null) {
            this.clientListener.onReconnect();
        }
    }

    @Override
    public void handleConnAck(ControlPacket packet) {

        if (this.packetListener != null) {
            this.packetListener.handleConnAck(packet);
        }
    }

    @Override
    public void handleSubscribe(ControlPacket packet) {

        // A written PUBLISH with QoS AT_MOST_ONCE triggers onPublishFailed on the client listener
        // before the packet handler sees the packet. All other packets go straight to the packet
        // handler. The cast relies on the PUBLISH type meaning the object is a Publish.
        if (packet.getType().equals(ControlPacketType.PUBLISH)) {
            Publish publish = (Publish) packet;
            if (publish.getMessage().getQos().equals(QoS.AT_MOST_ONCE)) {
                if (this.clientListener != null) {
                    this.clientListener.onPublishFailed(publish);
                }
            }
        }
        if (this.packetListener != null) {
            this.packetListener.handleSubscribe(packet);
        }
    }

    @Override
    public void handleUnsubscribe(ControlPacket packet) {

        if (this.packetListener != null) {
            this.packetListener.handleUnsubscribe(packet);
        }
    }

    @Override
    public void handleDisconnect(ControlPacket packet) {

        if (this.packetListener != null) {
            this.packetListener.handleDisconnect(packet);
        }
    }

    @Override
    public void onError(ErrorInfo error) {

        if (this.clientListener != null) {
            this.clientListener.onError(error);
        }
    }

    @Override
    public void onConnAck(ConnAck connAck) {

        if (this.clientListener != null) {
            this.clientListener.onConnAck(connAck);
        }
    }

    @Override
    public void onSubAck(SubAck subAck, Subscription... subscriptions) {

        if (this.clientListener != null) {
            this.clientListener.onSubAck(subAck, subscriptions);
        }
    }

    @Override
    public void onUnsubAck(UnsubAck unsubAck, String... topicFilters) {

        if (this.clientListener != null) {
            this.clientListener.onUnsubAck(unsubAck, topicFilters);
        }
    }

    @Override
    public void onPublish(Publish publish) {

        if (this.clientListener != null) {
            this.clientListener.onPublish(publish);
        }
    }

    @Override
    public void onPublishFailed(Publish publish) {

        if (this.clientListener != null) {
            this.clientListener.onPublishFailed(publish);
        }
    }

    public void setPacketListener(PacketHandler packetListener) {

        this.packetListener = packetListener;
    }

    /**
     * @return the clientListener
     */
    public ClientListener getClientListener() {
        return clientListener;
    }

    /**
     * @param clientListener the clientListener to set
     */
    public void setClientListener(ClientListener clientListener) {
        this.clientListener = clientListener;
    }
}
