package com.soldanor.j.cache;

import java.util.TimerTask;

/**
 * Ends the wait of a key of an {@link ItemRequestQueue} for its missing requests.
 */
class RetryTask extends TimerTask {

    private final ItemRequestQueue queue;
    private final ItemState entry;

    RetryTask(ItemRequestQueue queue, ItemState entry) {
        this.queue = queue;
        this.entry = entry;
    }

    @Override
    public void run() {
        queue.retry(entry);
    }
}
