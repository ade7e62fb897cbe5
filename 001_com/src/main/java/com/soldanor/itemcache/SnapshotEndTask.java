package com.soldanor.itemcache;

/**
 * Tells the cache handle of an item that its snapshot is complete, on the item's queue.
 */
final class SnapshotEndTask implements Runnable {

    private final BaseItemListener listener;
    private final CacheHandle handle;

    SnapshotEndTask(BaseItemListener listener, CacheHandle handle) {
        this.listener = listener;
        this.handle = handle;
    }

    @Override
    public void run() {
        try {
            handle.applyEndOfSnapshot();
        } catch (RuntimeException | Error e) {
            BaseItemListener.getDebugLog().debug(handle.getName() + " " + BaseItemListener.getSubject(listener), e);
        }
    }
}
