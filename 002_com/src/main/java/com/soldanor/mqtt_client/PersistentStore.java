/*
 * Wraps a MessageStore so Publish packets are persisted under a key built from their message state
 * and packet id. The server id and URI are recorded with the store at construction. Each stored
 * entry carries an order number from a counter, and remove rebuilds the same key from id and state
 * to find the entry.
 */
package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.persistence.MessageState;
import com.soldanor.mqtt_client.persistence.MessageStore;
import com.soldanor.mqtt_client.persistence.StoreException;
import com.soldanor.mqtt_client.persistence.StoredPublish;
import com.soldanor.mqtt_client.packet.Publish;

import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class PersistentStore {
    /**
     * Starts at 0 for each instance, so order numbers restart whenever a new PersistentStore is
     * built; getAndIncrement keeps them distinct when threads store at once.
     */
    private final AtomicInteger counter = new AtomicInteger(0);
    private final MessageStore storage;

    PersistentStore(MessageStore storage, String serverId, URI serverUri) throws StoreException {
        this.storage = storage;
        // A StoreException here aborts construction, so no instance exists without the server id
        // and URI recorded.
        this.storage.storeUri(serverId, serverUri);
    }

    public void flush() throws StoreException {
        storage.open();
    }

    public void discard() {
        storage.close();
    }

    public List<StoredPublish> getEntries() throws StoreException {
        return storage.getEntries();
    }

    public boolean remove(Integer messageId, MessageState handle) throws StoreException {
        final String id = buildKey(messageId, handle);
        return storage.remove(id);
    }

    public String store(Publish p, MessageState handle) throws StoreException {
        // The same packet id in two states gives two keys, so id 7 stored as Sent and again as
        // SentWithPubRec leaves two entries until one is removed.
        final String id = buildKey(p.getPacketId(), handle);
        int order = counter.getAndIncrement();
        StoredPublish stored = new StoredPublish(order, p, handle);
        storage.storeEntry(id, stored);
        return id;
    }

    // key is the state's code followed by the packet id
    private String buildKey(Integer messageId, MessageState handle) {
        return handle.getCode() + "_" + messageId;
    }
}
