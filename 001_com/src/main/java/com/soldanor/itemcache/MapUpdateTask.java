package com.soldanor.itemcache;

import java.util.Map;

/**
 * Applies one Map update of a data adapter to the cache handle of its item, on the item's queue.
 */
final class MapUpdateTask implements Runnable {

    private final BaseItemListener listener;
    private final boolean isSnapshot;
    private final String item;
    private final Map updates;
    private final CacheHandle handle;

    MapUpdateTask(BaseItemListener listener, boolean isSnapshot, String item, Map updates, CacheHandle handle) {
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
