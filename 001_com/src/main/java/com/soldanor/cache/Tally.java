/*
 * Per-name usage counters, where acquire and release move count and totalSize in opposite
 * directions, so calls should pair with equal bytes.
 */
package com.soldanor.cache;

/** Counters for one named entry; every update is synchronized. */
class Tally {

    public String name;
    public int count = 0;
    public long totalSize = 0;
    public int releases = 0;
    public int expiries = 0;
    public int misses = 0;
    public long weight = 0;
    public boolean closed = false;

    public synchronized void release(int bytes) {
        // Adds the count before it drops, so releasing at count 3 adds 3 to weight and leaves
        // count 2.
        weight += count;
        count--;
        totalSize -= bytes;
        releases++;
    }

    public synchronized void markClosed() {
        closed = true;
    }

    public synchronized void acquire(int bytes) {
        count++;
        totalSize += bytes;
    }

    public synchronized void recordOutcome(boolean hit) {
        final String[] interned = CacheStats.getInterned();
        // A hit counts as an expiry, and also as a miss when interned is set.
        if (hit) {
            expiries++;
            if (interned == null) return;
        }
        misses++;
    }

    public synchronized void addSize(int delta) {
        totalSize += delta;
    }
}
