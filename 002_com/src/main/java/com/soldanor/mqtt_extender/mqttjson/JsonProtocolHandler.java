package com.soldanor.mqtt_extender.mqttjson;

import com.soldanor.mqtt_client.events.ClientListener;
import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.events.handler.ProtocolHandler;
import com.soldanor.mqtt_client.packet.PacketWithId;
import com.soldanor.mqtt_client.packet.PubAck;
import com.soldanor.mqtt_client.packet.PubComp;
import com.soldanor.mqtt_client.packet.PubRec;
import com.soldanor.mqtt_client.packet.PubRel;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.SubAck;
import com.soldanor.mqtt_client.packet.UnsubAck;
import com.soldanor.mqtt_client.persistence.StoreProvider;
import com.soldanor.mqtt_extender.json.codec.Result;
import com.soldanor.mqtt_extender.json.packet.JPubAck;
import com.soldanor.mqtt_extender.json.packet.JPubComp;
import com.soldanor.mqtt_extender.json.packet.JPubRec;
import com.soldanor.mqtt_extender.json.packet.JPubRel;
import com.soldanor.mqtt_extender.json.packet.JsonControlPacketType;

import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * The protocol of a connection whose client takes part in the QoS 1 and 2 exchanges itself: the
 * broker's acknowledgements go to the client in JSON, and the client's JSON answers go to the broker
 * as they come. The client keeps its in-flight packets, so nothing is stored here.
 */
final class JsonProtocolHandler implements ProtocolHandler {

    final MqttJsonBridge owner;

    JsonProtocolHandler(MqttJsonBridge owner) {
        this.owner = owner;
    }

    @Override
    public void handlePublish(Publish packet, Connection publisher, ClientListener listener) {
        switch (packet.getMessage().getQos()) {
        case AT_LEAST_ONCE:
            owner.await(JsonControlPacketType.PUBACK, packet.getPacketId(), new PubAckForwarder(this, publisher));
            break;
        case EXACTLY_ONCE:
            owner.await(JsonControlPacketType.PUBREC, packet.getPacketId(), new PubRecForwarder(this, publisher));
            break;
        default:
            break;
        }
        listener.onPublish(packet);
    }

    @Override
    public void handleSubAck(SubAck subAck, ClientListener listener) {
        listener.onSubAck(subAck);
    }

    @Override
    public void handleUnsubAck(UnsubAck unsubAck, ClientListener listener) {
        listener.onUnsubAck(unsubAck);
    }

    @Override
    public void handlePubAck(PubAck pubAck, ClientListener listener) {
        owner.forward(Result.encode(new JPubAck(pubAck.getPacketId())), false);
    }

    @Override
    public void handlePubRel(PubRel pubRel, Connection response, ClientListener listener) {
        owner.await(JsonControlPacketType.PUBCOMP, pubRel.getPacketId(),
                new PubCompForwarder(this, response, pubRel.getPacketId()));
        owner.forward(Result.encode(new JPubRel(pubRel.getPacketId(), false)), false);
    }

    @Override
    public void handlePubRec(PubRec pubRec, Connection response) {
        owner.await(JsonControlPacketType.PUBREL, pubRec.getPacketId(), new PubRelForwarder(this, response, pubRec));
        owner.forward(Result.encode(new JPubRec(pubRec.getPacketId())), false);
    }

    @Override
    public void handlePubComp(PubComp pubComp, ClientListener listener) {
        owner.forward(Result.encode(new JPubComp(pubComp.getPacketId())), false);
    }

    @Override
    public void handle(PacketWithId packet) {
    }

    @Override
    public List<PacketWithId> getPendingPackets(Connection conn) {
        return Collections.emptyList();
    }

    @Override
    public void reset() {
        owner.awaiting.clear();
    }

    @Override
    public void connect(StoreProvider provider, String clientId, URI tcpUri) {
    }

    @Override
    public void disconnect() {
    }
}
