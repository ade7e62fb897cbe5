/*
 * Declares the client-side handling of incoming MQTT packets, one method per packet type, along
 * with the session calls connect, disconnect, reset and getPendingPackets. All methods except
 * handleSubAck, handleUnsubAck and reset declare StoreException, so callers must deal with store
 * failures on most paths. connect takes the StoreProvider, client id and URI of a session.
 */
package com.soldanor.mqtt_client.events.handler;

import com.soldanor.mqtt_client.events.ClientListener;
import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.persistence.StoreException;
import com.soldanor.mqtt_client.persistence.StoreProvider;
import com.soldanor.mqtt_client.packet.PacketWithId;
import com.soldanor.mqtt_client.packet.PubAck;
import com.soldanor.mqtt_client.packet.PubComp;
import com.soldanor.mqtt_client.packet.PubRec;
import com.soldanor.mqtt_client.packet.PubRel;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.SubAck;
import com.soldanor.mqtt_client.packet.UnsubAck;

import java.net.URI;
import java.util.List;

public interface ProtocolHandler {

    /**
     * Takes the Connection the message came in on together with the listener.
     */
    void handlePublish(Publish packet, Connection publisher, ClientListener listener) throws StoreException;

    void handleSubAck(SubAck subAck, ClientListener listener);

    void handleUnsubAck(UnsubAck unsubAck, ClientListener listener);

    void handlePubAck(PubAck pubAck, ClientListener listener) throws StoreException;

    void handlePubRel(PubRel pubRel, Connection response, ClientListener listener) throws StoreException;

    /**
     * Unlike handlePubRel, this method receives no ClientListener, so it cannot notify the client
     * directly.
     */
    void handlePubRec(PubRec pubRec, Connection response) throws StoreException;

    void handlePubComp(PubComp pubComp, ClientListener listener) throws StoreException;

    void handle(PacketWithId packet) throws StoreException;

    List<PacketWithId> getPendingPackets(Connection conn) throws StoreException;

    void reset();

    void connect(StoreProvider provider, String clientId, URI tcpUri) throws StoreException;

    void disconnect() throws StoreException;
}
