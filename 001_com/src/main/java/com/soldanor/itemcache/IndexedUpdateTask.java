package com.soldanor.itemcache;

import com.soldanor.interfaces.data.IndexedItemEvent;

/**
 * Applies one IndexedItemEvent update of a data adapter to the cache handle of its item, on the item's queue.
 */
final class IndexedUpdateTask extends UpdateTask {

    IndexedUpdateTask(BaseItemListener listener, boolean isSnapshot, String item, IndexedItemEvent updates, CacheHandle handle) {
        super(listener, item, () -> handle.applyUpdate(updates, isSnapshot));
    }
}
