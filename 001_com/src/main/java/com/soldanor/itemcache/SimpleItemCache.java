/*
 * ItemCache that refreshes its value map without locking it, unlike SyncItemCache;
 * ItemCache.create picks it when lazyFlag is true and lazy lookups are off.
 */
package com.soldanor.itemcache;

import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.subscription.ItemKey;

import java.util.HashMap;

/**
 * Refreshes the values of the map without synchronization.
 */
final class SimpleItemCache extends ItemCache {
    SimpleItemCache(ItemKey ik, long now, boolean isSnapshot, Mode m, HashMap vp) {
        super(ik, now, isSnapshot, m, vp, null);
    }
    
    @Override
    public void refresh(boolean copy) {
        HashMap map = ItemCache.Accessor.getMap (this);
        refreshValues(map, copy);
    }
}
