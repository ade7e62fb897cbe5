package com.soldanor.itemcache;

import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.subscription.ItemKey;

import java.util.HashMap;

/**
 * Refreshes the values of the map while holding the map's lock.
 */
final class SyncItemCache extends ItemCache {
    SyncItemCache(ItemKey ik, long now, boolean isSnapshot, Mode m, HashMap vp) {
        super(ik, now, isSnapshot, m, vp, null);
    }
    
    @Override
    public void refresh(boolean copy) {
        HashMap map = ItemCache.Accessor.getMap (this);
        synchronized(map) {
            refreshValues(map, copy);
        }
    }
}
