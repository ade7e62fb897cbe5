package com.soldanor.itemcache;

import com.soldanor.interfaces.data.IndexedItemEvent;
import com.soldanor.interfaces.data.ItemEvent;
import com.soldanor.interfaces.data.OldItemEvent;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.subscription.ItemKey;

import java.util.HashMap;
import java.util.Map;

/**
 * The cache side of one item of a data adapter: each update the adapter sends becomes an
 * {@link ItemSource}, numbered in order, and goes to every observer of the item. The handle keeps
 * the item's state, the latest value of each field, as the snapshot a later subscriber gets.
 */
public class CacheHandle {

    /** The running item cache service. */
    static ItemCacheModule instance;

    private final ItemKey key;

    private final Mode mode;

    private final ReferenceCounter observers = new ReferenceCounter(1);

    private final ItemUpdateSource source;

    private volatile boolean released;

    private boolean snapshotComplete;

    private long sequence;

    private final HashMap state = new HashMap();

    public CacheHandle(ItemKey key, Mode mode) {
        this.key = key;
        this.mode = mode;
        this.source = new ItemUpdateSource(key.name, this);
    }

    /** The handle of the item whose updates a smart data adapter sends with this source. */
    public static CacheHandle forSource(ItemUpdateSource source) {
        CacheHandle h = source.handle;
        return h.isReleased() ? null : h;
    }

    /** What a smart data adapter is given on subscription, to send the item's updates with. */
    public ItemUpdateSource getSource() {
        return source;
    }

    public String getName() {
        return key.name;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }

    public void addObserver(ItemObserver observer) {
        observers.increment(observer);
    }

    public boolean removeObserver(ItemObserver observer) {
        return observers.decrement(observer);
    }

    /** Whether the adapter has told the end of the item's snapshot, and not cleared it since. */
    public synchronized boolean isSnapshotComplete() {
        return snapshotComplete;
    }

    public void applyUpdate(ItemEvent event, boolean isSnapshot) {
        publish(ItemCache.createFromItemEvent(key, event, System.currentTimeMillis(), isSnapshot, mode, -1));
    }

    public void applyUpdate(OldItemEvent event, boolean isSnapshot) {
        publish(ItemCache.createFromOldItemEvent(key, event, System.currentTimeMillis(), isSnapshot, mode, -1));
    }

    public void applyUpdate(Map event, boolean isSnapshot) {
        publish(ItemCache.createFromMap(key, event, System.currentTimeMillis(), isSnapshot, mode));
    }

    public void applyUpdate(IndexedItemEvent event, boolean isSnapshot) {
        publish(new IndexedItemCache(key, event, System.currentTimeMillis(), isSnapshot, mode));
    }

    /**
     * The item's state as a snapshot update, null while it has none. The updates are published
     * holding the handle's lock: one who holds it takes the snapshot and misses no update after it.
     */
    public synchronized ItemSource getSnapshot() {
        if (state.isEmpty()) {
            return null;
        }
        // it stands for the updates so far, and takes the number of the last
        ItemSource snapshot = ItemCache.create(key, new HashMap(state), System.currentTimeMillis(), true, mode, true);
        snapshot.setSequence(sequence);
        return snapshot;
    }

    public synchronized void applyEndOfSnapshot() {
        snapshotComplete = true;
    }

    /** The snapshot is cleared: observers get an empty snapshot update. */
    public void applyClearSnapshot() {
        synchronized (this) {
            snapshotComplete = false;
            state.clear();
        }
        publish(ItemCache.createEmpty(key, new HashMap(), System.currentTimeMillis(), true, mode));
    }

    private synchronized void publish(ItemSource update) {
        update.refresh(false);
        if (update instanceof ItemCache) {
            state.putAll(ItemCache.Accessor.getMap((ItemCache) update));
        }
        update.setSequence(++sequence);
        observers.notifyEach(update);
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
