package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.IdProvider;

import java.util.BitSet;

/**
 * The client's own {@link IdProvider}: hands out the packet ids 1 to 65535 in turn, skipping those
 * still held by the packets resent from an earlier connection.
 */
final class InFlightTracker implements IdProvider {

    private static final int MAX_ID = 65535;

    private final BitSet used = new BitSet();
    private final BitSet marked = new BitSet();
    private int lastId;

    @Override
    public synchronized Integer nextPacketId() {
        for (int i = 0; i < MAX_ID; i++) {
            lastId = lastId % MAX_ID + 1;
            if (!used.get(lastId)) {
                return lastId;
            }
        }
        return -1;
    }

    synchronized void markUsed(int packetId) {
        marked.set(packetId);
    }

    /**
     * Keeps the ids marked since the last call, frees the others.
     */
    synchronized void releaseUnused() {
        used.clear();
        used.or(marked);
        marked.clear();
    }

    synchronized void releaseAll() {
        used.clear();
        marked.clear();
    }
}
