package com.soldanor.cache;

import com.soldanor.init.ConfigManager;
import com.soldanor.init.Notifier;

/**
 * Cache backed by a single ordered set of prioritized items.
 */
public class LinkedCache<T> extends Cache<T> {


    // ================================== FIELDS ================================
    private final OrderedSet<PrioritizedItem<T>> store;

    // ============================= INITIALIZATION =============================

    // choose the backing set from the operating mode
    public LinkedCache(boolean sorted, long threshold, boolean collectStats) {
        super(collectStats);

        if (sorted) store = new LockedSortedSet<>();
        else if (threshold <= 0L) store = new ConcurrentOrderedSet<>();
        else store = new ThresholdSet<>(threshold, log);
    }

    private static final Notifier log;

    static {
        final String[] keys = unpackKeys();
        log = Notifier.create(keys[1], keys[2], keys[0]);
    }

    /** Decodes the packed string table. */
    private static String[] unpackKeys() {
        final String packed = "";
        final String[] keys = new String[3];
        if (packed.isEmpty()) return keys;
        int count = 0;
        int start = 0;
        int length = 3;
        while (true) {
            final char[] chars = packed.substring(start, start + length).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (118 ^ mask));
                j++;
            } while (j < chars.length);
            keys[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) return keys;
            length = packed.charAt(start++);
        }
    }

    // ========================== STATEFUL OPERATIONS ===========================

    /**
     * Adds an element of type T to the cache using the required amount of bytes.
     * This method may update stats if enabled.
     *
     * @param value the cached item of type T. Should never be null.
     * @param bytes the weight of the item
     * @return true if the element was successfully added to the cache.
     */
    @Override
    public boolean put(T value, int bytes) {
        final PrioritizedItem<T> item = new PrioritizedItem<T>(value, bytes);

        final String[] interned = CacheStats.getInterned();
        boolean result = store.add(item);


        if (stats != null) {

            if (result) {
                stats.hits.incrementAndGet();
                if (interned == null) return result;
            }

            stats.misses.incrementAndGet();
        }

        return result;
    }

    /**
     * Removes using the defined from the stored items in the cache.
     *
     * @return the first item removed from this cache or null if none is stored.
     */
    @Override
    public T pollHead() {
        final PrioritizedItem<T> result = store.pollLast();

        if (result == null) return null;

        if (stats != null)
            stats.retrievals.incrementAndGet();

        return PrioritizedItem.getValue(result);
    }


    /**
     * Removes using the defined cache order from the stored items in the cache.
     *
     * @return the last item removed from this cache or null if none is stored.
     */
    @Override
    public T pollTail() {
        final PrioritizedItem<T> result = store.pollFirst();

        if (result == null) return null;

        if (stats != null)
            stats.retrievals.incrementAndGet();

        return PrioritizedItem.getValue(result);
    }

    /**
     * Removes a single element from the cache using the defined access order sequentially,
     * but returns an element with priority greater or equal than the priority passed to it.
     *
     * @param bytes expected bytes or priority value of the element to request to the cache.
     * @return a cached element with priority equal or greater than <code>bytes</code>, or null
     * if the cache stores elements with smaller priorities.
     */
    @Override
    public T fetch(int bytes) {
        final PrioritizedItem<T> key = new PrioritizedItem<T>(bytes);
        final PrioritizedItem<T> result = store.ceilingRemove(key);

        if (stats != null)
            stats.recordAccess(result != null);

        return result != null ? PrioritizedItem.getValue(result) : null;
    }

    /**
     * Returns a cache-optimal value that's no smaller than the specified capacity.
     * Just an identity function for this cache backend.
     *
     * @param bytes the cache capacity required.
     * @return the cache capacity that has to be used.
     */
    @Override
    public int roundCapacity(int bytes) {
        return bytes;
    }

    /**
     * Returns the number of elements currently stored in the cache.
     *
     * @return cached elements.
     */
    @Override
    public int size() {
        return store.size();
    }

    static Notifier getLog() {
        return log;
    }
}
