package com.soldanor.itemcache;

import com.soldanor.cache2.LockedCache;

/**
 * Maps keys to {@link CacheEntry} objects, each holding a lock and a handle.
 */
public class EntryCache {
    private final LockedCache<String, CacheEntry> cache;

    public EntryCache(int capacity, float loadFactor, int locks) {
        cache = new EntryMap(this, capacity, loadFactor, locks);
    }

    public CacheEntry get(String key) {
        return cache.acquire(key);
    }

    public void put(String key, CacheEntry entry) {
        cache.release(key, entry);
    }

    public CacheHandle getHandle(String key) {
        CacheEntry entry = cache.peek(key);
        return (entry == null) ? null : entry.handle;
    }
}
