package com.soldanor.itemcache;

import com.soldanor.interfaces.data.OldItemEvent;

/**
 * Applies one OldItemEvent update of a data adapter to the cache handle of its item, on the item's queue.
 */
final class OldUpdateTask extends UpdateTask {

    OldUpdateTask(BaseItemListener listener, boolean isSnapshot, String item, OldItemEvent updates, CacheHandle handle) {
        super(listener, item, () -> handle.applyUpdate(updates, isSnapshot));
    }
}
