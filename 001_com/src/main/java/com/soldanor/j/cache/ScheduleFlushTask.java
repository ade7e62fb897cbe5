package com.soldanor.j.cache;

import java.util.TimerTask;

/**
 * Drops what a key of an {@link ItemRequestQueue} keeps of its requests that waited too long.
 */
class ScheduleFlushTask extends TimerTask {

    private final ItemRequestQueue queue;
    private final ItemState entry;

    ScheduleFlushTask(ItemRequestQueue queue, ItemState entry) {
        this.queue = queue;
        this.entry = entry;
    }

    @Override
    public void run() {
        queue.flush(entry);
    }
}
