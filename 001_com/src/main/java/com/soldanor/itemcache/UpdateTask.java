package com.soldanor.itemcache;

import com.soldanor.interfaces.data.ItemEvent;

/**
 * Applies one ItemEvent update of a data adapter to the cache handle of its item, on the item's queue;
 * the base of the tasks that apply the other kinds of update.
 */
class UpdateTask implements Runnable {

    private final BaseItemListener listener;
    private final String item;
    private final Runnable update;

    UpdateTask(BaseItemListener listener, boolean isSnapshot, String item, ItemEvent updates, CacheHandle handle) {
        this(listener, item, () -> handle.applyUpdate(updates, isSnapshot));
    }

    UpdateTask(BaseItemListener listener, String item, Runnable update) {
        this.listener = listener;
        this.item = item;
        this.update = update;
    }

    @Override
    public void run() {
        try {
            update.run();
        } catch (RuntimeException | Error e) {
            BaseItemListener.getDebugLog().debug(item + " " + BaseItemListener.getSubject(listener), e);
        }
    }
}
