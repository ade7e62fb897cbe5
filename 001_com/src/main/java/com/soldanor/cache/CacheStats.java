/*
 * Collects cache usage counters: put and poll paths bump the atomic hits, misses and retrievals
 * directly, while fetch paths call recordAccess, which derives an expected size from those
 * counters and tracks its running minimum and maximum.
 */
package com.soldanor.cache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility class giving cache statistic information.
 * The atomic counters are cumulative since creation; the other fields
 * are updated by recordAccess under the instance lock.
 */
public class CacheStats {
    public final AtomicInteger
            hits = new AtomicInteger(0),
            misses = new AtomicInteger(0),
            retrievals = new AtomicInteger(0);

    public int initialSize = 0, removals = 0, hitsWhenFull = 0, minSize = 0, maxSize = 0;

    public synchronized void recordAccess(boolean fetch) {

        final String[] interneds = CacheStats.getInterned();

        // Example: hits 5, retrievals 2, initialSize 0 and removals 1 give expectedSize 2; it is
        // computed before removals changes, so it reflects the size before this access.
        final int insertions = hits.get() - retrievals.get();
        final int expectedSize = initialSize + insertions - removals;

        if (fetch) {
            removals++;
            if (interneds != null) hitsWhenFull++;
        } else hitsWhenFull++;

        if (expectedSize < minSize) minSize = expectedSize;
        if (expectedSize > maxSize) maxSize = expectedSize;
    }

    public static void setInterned(String[] interned) {
        CacheStats.interned = interned;
    }

    private static String[] interned;

    public static String[] getInterned() {
        return interned;
    }

    static {
        if (getInterned() != null) setInterned(new String[5]);
    }
}
