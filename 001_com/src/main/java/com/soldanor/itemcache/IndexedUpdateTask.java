package com.soldanor.itemcache;

import com.soldanor.interfaces.data.IndexedItemEvent;

/**
 * Applies one IndexedItemEvent update of a data adapter to the cache handle of its item, on the item's queue.
 */
final class IndexedUpdateTask implements Runnable {

    private final BaseItemListener listener;
    private final boolean isSnapshot;
    private final String item;
    private final IndexedItemEvent updates;
    private final CacheHandle handle;

    IndexedUpdateTask(BaseItemListener listener, boolean isSnapshot, String item, IndexedItemEvent updates, CacheHandle handle) {
        this.listener = listener;
        this.isSnapshot = isSnapshot;
        this.item = item;
        this.updates = updates;
        this.handle = handle;
    }

    @Override
    public void run() {
        try {
            handle.applyUpdate(updates, isSnapshot);
        } catch (RuntimeException | Error e) {
            BaseItemListener.getDebugLog().debug(item + " " + BaseItemListener.getSubject(listener), e);
        }
    }
}
