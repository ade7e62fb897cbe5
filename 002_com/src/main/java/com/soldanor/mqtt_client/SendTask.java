package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.Action;
import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.events.buffer.CompletionListener;
import com.soldanor.mqtt_client.packet.ControlPacket;
import com.soldanor.mqtt_client.packet.ControlPacketType;
import com.soldanor.mqtt_client.packet.PacketWithId;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.persistence.StoreException;

/**
 * Writes one packet to the client's transport, run in order by the client's dispatcher. The CONNECT
 * goes while connecting, the others while connected; a packet that awaits an acknowledgement is
 * handed to the session first. A written packet is dispatched, and a written DISCONNECT closes the
 * client.
 */
final class SendTask implements Action, CompletionListener {

    final MqttClientImpl client;
    final ControlPacket packet;

    SendTask(MqttClientImpl client, ControlPacket packet) {
        this.client = client;
        this.packet = packet;
    }

    @Override
    public void run() {
        synchronized (client.state) {
            if (ControlPacketType.CONNECT.equals(packet.getType()) ? !client.state.isConnecting()
                    : !client.state.canSend()) {
                return;
            }
        }
        try {
            if (awaitsAcknowledgement()) {
                client.session.handle((PacketWithId) packet);
            }
        } catch (StoreException e) {
            client.closeWithReason(ErrorInfo.ofGeneric(e));
            return;
        }
        client.transport.sendPacket(packet, this);
    }

    private boolean awaitsAcknowledgement() {
        switch (packet.getType()) {
        case PUBLISH:
            return ((Publish) packet).getPacketId() != null;
        case SUBCRIBE:
        case UNSUBSCRIBE:
            return true;
        default:
            return false;
        }
    }

    @Override
    public void onComplete() {
        client.dispatchPacket(packet);
        if (ControlPacketType.DISCONNECT.equals(packet.getType())) {
            client.closeWithReason(ErrorInfo.none());
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        client.closeWithReason(errorInfo);
    }
}
