package com.soldanor.itemcache;

/**
 * Tells the cache handle of an item to clear its snapshot, on the item's queue.
 */
final class ClearSnapshotTask implements Runnable {

    private final BaseItemListener listener;
    private final CacheHandle handle;

    ClearSnapshotTask(BaseItemListener listener, CacheHandle handle) {
        this.listener = listener;
        this.handle = handle;
    }

    @Override
    public void run() {
        try {
            handle.applyClearSnapshot();
        } catch (RuntimeException | Error e) {
            BaseItemListener.getDebugLog().debug(handle.getName() + " " + BaseItemListener.getSubject(listener), e);
        }
    }
}
