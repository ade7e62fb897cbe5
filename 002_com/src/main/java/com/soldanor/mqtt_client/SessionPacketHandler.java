/*
 * Tracks the MQTT QoS 1 and QoS 2 flows of one session. Outgoing packets with ids wait in
 * pendingPackets until acknowledged, incoming QoS 2 publishes wait in receivedPublishes until
 * PUBREL, and Publish packets in flight are mirrored into a PersistentStore under their state.
 * connect must run before any handler that uses the store, since store is null until then and
 * reset sets it to null again. On reconnect, getPendingPackets refills both maps from the store
 * and returns the packets to resend.
 */
package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.ClientListener;
import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.events.handler.ProtocolHandler;
import com.soldanor.mqtt_client.persistence.MessageState;
import com.soldanor.mqtt_client.persistence.StoreException;
import com.soldanor.mqtt_client.persistence.StoreProvider;
import com.soldanor.mqtt_client.persistence.StoredPublish;
import com.soldanor.mqtt_client.packet.ControlPacketType;
import com.soldanor.mqtt_client.packet.PacketWithId;
import com.soldanor.mqtt_client.packet.PubAck;
import com.soldanor.mqtt_client.packet.PubComp;
import com.soldanor.mqtt_client.packet.PubRec;
import com.soldanor.mqtt_client.packet.PubRel;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.QoS;
import com.soldanor.mqtt_client.packet.SubAck;
import com.soldanor.mqtt_client.packet.Subscribe;
import com.soldanor.mqtt_client.packet.UnsubAck;
import com.soldanor.mqtt_client.packet.Unsubscribe;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionPacketHandler implements ProtocolHandler {
    /**
     * Volatile so connect and reset on one thread are seen by others; disconnect and reset read it
     * into a local once, so the null check and the call see the same object.
     */
    private volatile PersistentStore store;
    /**
     * Incoming QoS 2 publishes by packet id, held from PUBREC until PUBREL releases them to the
     * listener.
     */
    protected final Map<Integer, Publish> receivedPublishes = new ConcurrentHashMap<Integer, Publish>();
    /**
     * Outgoing packets awaiting acknowledgement by packet id; handle with an id already present
     * replaces the older packet.
     */
    protected final Map<Integer, PacketWithId> pendingPackets = new ConcurrentHashMap<Integer, PacketWithId>();

    public SessionPacketHandler() {
    }

    @Override
    public void disconnect() throws StoreException {
        final PersistentStore s = store;
        if (s != null) {
            s.flush();
        }
    }

    @Override
    public void reset() {
        // Clears memory and drops the store, so nothing from this session is restored until
        // connect builds a new store.
        pendingPackets.clear();
        receivedPublishes.clear();
        PersistentStore s = store;
        if (s != null) {
            s.discard();
            store = null;
        }
    }

    @Override
    public void handlePubAck(PubAck p, ClientListener listener) throws StoreException {
        // Only an id still pending is acted on, so a repeated PUBACK for the same id finds nothing
        // and leaves the store untouched.
        PacketWithId pending = removePending(p.getPacketId());
        if (pending != null) {
            listener.onPublishFailed((Publish) pending);
            store.remove(p.getPacketId(), MessageState.Sent);
        }
    }

    @Override
    public void handlePubComp(PubComp p, ClientListener listener) throws StoreException {
        PacketWithId pending = removePending(p.getPacketId());
        if (pending != null) {
            listener.onPublishFailed((Publish) pending);
            store.remove(pending.getPacketId(), MessageState.SentWithPubRec);
        }
    }

    @Override
    public void handlePublish(Publish p, Connection conn, final ClientListener listener) throws StoreException {
        final QoS qos = p.getMessage().getQos();
        // QoS 0 goes straight to the listener and QoS 1 is acknowledged before delivery; QoS 2 is
        // only stored and answered with PUBREC, delivery waiting for handlePubRel.
        switch (qos) {
            case AT_MOST_ONCE:
                listener.onPublish(p);
                break;
            case AT_LEAST_ONCE:
                conn.receive(new PubAck(p.getPacketId()));
                listener.onPublish(p);
                break;
            case EXACTLY_ONCE:
                // Storing before the PUBREC keeps the publish on record, so a later PUBREL can
                // still deliver it after getPendingPackets restores it.
                storeReceived(p);
                conn.receive(new PubRec(p.getPacketId()));
                break;
        }
    }

    @Override
    public void handlePubRec(PubRec pubrec, Connection conn) throws StoreException {
        // get, not remove: the publish stays pending until PUBCOMP. The SentWithPubRec entry is
        // written before the Sent one is removed, so some entry for the id exists throughout.
        PacketWithId pending = getPending(pubrec.getPacketId());
        if (pending != null) {
            store.store((Publish) pending, MessageState.SentWithPubRec);
            store.remove(pending.getPacketId(), MessageState.Sent);
            conn.receive(new PubRel(pubrec.getPacketId()));
        }
    }

    @Override
    public void handlePubRel(PubRel pubrel, Connection conn, final ClientListener listener) throws StoreException {
        final int packetId = pubrel.getPacketId();
        // A PubComp is produced even when nothing is found, so a repeated PUBREL for id 5 after
        // delivery still gets PubComp 5 without delivering twice.
        Publish pub = receivedPublishes.remove(packetId);
        if (pub != null) {
            store.remove(pub.getPacketId(), MessageState.Received);
            listener.onPublish(pub);
        }
        conn.receive(new PubComp(packetId));
    }

    @Override
    public void handleSubAck(SubAck p, ClientListener listener) {
        PacketWithId pending = removePending(p.getPacketId());
        if (pending != null) {
            // The cast assumes the pending packet under this id is a Subscribe, as handle put it.
            listener.onSubAck(p, ((Subscribe) pending).getSubscriptions());
        }
    }

    @Override
    public void handleUnsubAck(UnsubAck p, ClientListener listener) {
        PacketWithId pending = removePending(p.getPacketId());
        if (pending != null) {
            listener.onUnsubAck(p, ((Unsubscribe) pending).getTopics());
        }
    }

    @Override
    public void connect(StoreProvider provider, String mqttServerId, URI serverUri) throws StoreException {
        store = new PersistentStore(provider.getStore(), mqttServerId, serverUri);
    }

    @Override
    public void handle(PacketWithId p) throws StoreException {
        // Every packet with an id becomes pending, but only PUBLISH is persisted, so pending
        // subscribes and unsubscribes are not restored by getPendingPackets.
        pendingPackets.put(p.getPacketId(), p);
        if (ControlPacketType.PUBLISH.equals(p.getType())) {
            store.store((Publish) p, MessageState.Sent);
        }
    }

    @Override
    public List<PacketWithId> getPendingPackets(Connection connection) throws StoreException {
        List<PacketWithId> pending = new ArrayList<PacketWithId>();
        for (StoredPublish stored : store.getEntries()) {
            PacketWithId packetToSend;
            Publish publish = stored.getPublish();
            final Integer messageId = publish.getPacketId();
            // Sent entries resend the whole publish; SentWithPubRec entries resend only a PubRel,
            // since PUBREC was already received; Received entries are held for a later PUBREL and
            // return nothing.
            switch (stored.getHandle()) {
                case Sent:
                    pendingPackets.put(messageId, publish);
                    packetToSend = publish;
                    pending.add(packetToSend);
                    break;
                case SentWithPubRec:
                    pendingPackets.put(messageId, publish);
                    packetToSend = new PubRel(messageId);
                    pending.add(packetToSend);
                    break;
                case Received:
                    //store the packet in the receivedPublishes map without notifying the listener
                    receivedPublishes.put(messageId, publish);
                    break;
            }
        }
        return pending;
    }

    protected PacketWithId removePending(Integer messageId) {
        return pendingPackets.remove(messageId);
    }

    /**
     * Final, unlike removePending and storeReceived, so subclasses can change how packets leave
     * the maps and how received publishes are recorded, but not this lookup.
     */
    protected final PacketWithId getPending(Integer messageId) {
        return pendingPackets.get(messageId);
    }

    protected void storeReceived(Publish packet) throws StoreException {
        // The map is filled before the store write, so if store throws, the publish stays in
        // memory without being persisted.
        receivedPublishes.put(packet.getPacketId(), packet);
        store.store(packet, MessageState.Received);
    }
}
