package com.soldanor.j.cache;

import java.util.LinkedList;

/**
 * The requests of one key in an {@link ItemRequestQueue}: the sequence number of the last one
 * carried out, those waiting for their turn, whether one is being carried out and whether a task of
 * the key is scheduled.
 */
final class ItemState {

    String key;

    int base;

    boolean scheduled;

    boolean sendPending;

    private LinkedList<SubscriptionEntry> queue;

    /**
     * @param marker ignored
     */
    ItemState(Object marker) {
    }

    static LinkedList<SubscriptionEntry> getQueue(ItemState state) {
        return state.queue;
    }

    static void setQueue(ItemState state, LinkedList<SubscriptionEntry> queue) {
        state.queue = queue;
    }
}
