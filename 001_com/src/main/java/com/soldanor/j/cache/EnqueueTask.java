package com.soldanor.j.cache;

import com.soldanor.subscription2.ItemRequest;

/**
 * Carries out a request of an {@link ItemRequestQueue} whose turn has come.
 */
class EnqueueTask implements Runnable {

    private final ItemRequestQueue queue;
    private final ItemRequest item;
    private final ItemState entry;
    private final boolean authorized;
    private final String from;

    EnqueueTask(ItemRequestQueue queue, ItemRequest item, ItemState entry, boolean authorized, String from) {
        this.queue = queue;
        this.item = item;
        this.entry = entry;
        this.authorized = authorized;
        this.from = from;
    }

    @Override
    public void run() {
        queue.request(entry, item, authorized, from);
    }
}
