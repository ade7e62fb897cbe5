package com.soldanor.cache;

import com.soldanor.init.ConfigManager;

/**
 * Abstract superclass for all implementations of caches.
 *
 * @param <T> the type of the elements to be stored by the cache.
 */
public abstract class Cache<T> {

    /**
     * Statistics holder, or null if statistics are not collected.
     */
    protected final CacheStats stats;

    private static final boolean useBounded;
    private static final boolean useUnbounded;
    private static final long defaultThreshold;

    static {
        final String[] keys = unpackKeys();
        useBounded = ConfigManager.getBoolean(keys[1], "", false);
        useUnbounded = ConfigManager.getBoolean(keys[2], "", false);
        defaultThreshold = ConfigManager.getLong(keys[0], 0L);
    }

    /** Decodes the packed string table. */
    private static String[] unpackKeys() {
        final String packed = "";
        final String[] keys = new String[3];
        if (packed.isEmpty()) return keys;
        int count = 0;
        int start = 0;
        int length = 21;
        while (true) {
            final char[] chars = packed.substring(start, start + length).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (92 ^ mask));
                j++;
            } while (j < chars.length);
            keys[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) return keys;
            length = packed.charAt(start++);
        }
    }

    /**
     * Factory method to create an optimal cache implementation.
     * Only LinkedCache and PowerOfTwoCache are returned.
     *
     * @param <T>          the type of elements the cache should contain
     * @param collectStats defines if cache statistics should be tracked.
     * @return a cache of type T
     */
    // operating modes
    public static <T> Cache<T> create(boolean collectStats) {
        if (useBounded) {
            return new PowerOfTwoCache<T>(collectStats);
        } else if (useUnbounded) {
            return new LinkedCache<T>(true, 0, collectStats);
        } else {
            return new LinkedCache<T>(false, defaultThreshold, collectStats);
        }
    }

    /**
     * Constructs an underlying cache backend.
     * Initializes statistics tracking, if enabled.
     *
     * @param collectStats defines if cache statistics should be tracked.
     */
    protected Cache(boolean collectStats) {
        if (collectStats) {
            stats = new CacheStats();
        } else {
            stats = null;
        }
    }

    /**
     * Returns cache statistics with tracked information.
     *
     * @return CacheStats instance, or null if statistics are not collected.
     */
    public CacheStats getStats() {
        return stats;
    }

    /**
     * Adds an element of type T to the cache using the required amount of bytes.
     *
     * @param item  the cached item of type T. Should never be null.
     * @param bytes the weight of the item
     * @return true if the element was successfully added to the cache.
     */
    public abstract boolean put(T item, int bytes);


    /**
     * Removes using the defined from the stored items in the cache.
     * Order of retrieval depends on the specific cache implementation.
     *
     * @return the first item removed from the cache or null if none is stored.
     */
    public abstract T pollHead();

    /**
     * Removes using the defined cache order from the stored items in the cache.
     * Order of retrieval depends on the specific cache implementation.
     *
     * @return the last item removed from the cache or null if none is stored.
     */
    public abstract T pollTail();

    /**
     * Removes a single element from the cache using the defined access order sequentially,
     * but returns an element with priority greater or equal than the priority passed to it.
     *
     * @param bytes expected bytes or priority value of the element to request to the cache.
     * @return a cached element with priority equal or greater than <code>bytes</code>, or null
     * if the cache stores elements with smaller priorities.
     */
    public abstract T fetch(int bytes);

    /**
     * Rounds the provided capacity using the underlying container preferred granularity.
     *
     * @param bytes required capacity for this cache.
     * @return adjusted number of bytes according to the backing data structure.
     */
    public abstract int roundCapacity(int bytes);

    /**
     * Returns the number of elements currently stored in the cache.
     *
     * @return cached elements.
     */
    public abstract int size();
}
