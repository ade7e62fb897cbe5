package com.soldanor.j.cache;

import com.soldanor.subscription2.ItemRequest;

/**
 * Carries out a request of an {@link ItemRequestQueue} that waits for no other.
 */
class SubmitTask implements Runnable {

    private final ItemRequestQueue queue;
    private final ItemRequest item;
    private final boolean authorized;

    SubmitTask(ItemRequestQueue queue, ItemRequest item, boolean authorized) {
        this.queue = queue;
        this.item = item;
        this.authorized = authorized;
    }

    @Override
    public void run() {
        queue.request(null, item, authorized, "");
    }
}
