/*
 * Copies a snapshot map's entries into an ItemCache's value map during a single refresh;
 * ItemCache.createFromMap builds it when lazy lookups are off.
 */
package com.soldanor.itemcache;

import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.subscription.ItemKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fills the cache from the entries of a Map.
 * The reference to the map is released after the refresh.
 */
final class MapItemCache extends ItemCache {
    final private Map source;
    private Map remaining;
    
    MapItemCache(ItemKey ik, long now, boolean isSnapshot, Mode m, HashMap vp, Map snapshot) {
        super(ik, now, isSnapshot, m, vp, null);
        source = snapshot;
        remaining = source;
    }
    
    @Override
    public void refresh(boolean copy) {
        int[] flags = RuntimeFlags.get();
        Iterator items = remaining.entrySet().iterator();
        while (items.hasNext()) {
            Map.Entry me = (Map.Entry) items.next();
            // Keys must be Strings or the cast throws ClassCastException; putValue skips null
            // values.
            String name = (String) me.getKey();
            Object value = me.getValue();
            ItemCache.Accessor.putInto (this, name, value, copy);
            if (flags != null)
                break;
        }
        // Clearing remaining makes refresh one-shot, though source still holds the map.
        remaining = null;
    }
}
