package com.soldanor.itemcache;

import com.soldanor.cache2.LockedCache;

/**
 * The entries of an {@link EntryCache}, created empty on first use.
 */
final class EntryMap extends LockedCache<String, CacheEntry> {

    EntryMap(EntryCache owner, int capacity, float loadFactor, int locks) {
        super(capacity, loadFactor, locks);
    }

    @Override
    protected CacheEntry create(String key) {
        return new CacheEntry();
    }
}
