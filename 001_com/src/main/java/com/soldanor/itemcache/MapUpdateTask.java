package com.soldanor.itemcache;

import java.util.Map;

/**
 * Applies one Map update of a data adapter to the cache handle of its item, on the item's queue.
 */
final class MapUpdateTask extends UpdateTask {

    MapUpdateTask(BaseItemListener listener, boolean isSnapshot, String item, Map updates, CacheHandle handle) {
        super(listener, item, () -> handle.applyUpdate(updates, isSnapshot));
    }
}
