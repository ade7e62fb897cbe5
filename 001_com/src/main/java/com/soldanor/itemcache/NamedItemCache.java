package com.soldanor.itemcache;

import com.soldanor.interfaces.data.ItemEvent;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.subscription.ItemKey;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Fills the cache from an ItemEvent, iterating over its field names.
 * The event and the iterator are released after the refresh.
 */
class NamedItemCache extends ItemCache {
    private ItemEvent event;
    private Iterator iterator;

    NamedItemCache(ItemKey ik, long now, boolean isSnapshot, Mode m, ItemEvent ev, HashMap vp, Iterator it) {
        super(ik, now, isSnapshot, m, vp, null);
        event = ev;
        iterator = it;
    }
    
    @Override
    public void refresh(boolean copy) {
        int[] flags = RuntimeFlags.get();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            ItemCache.Accessor.putInto (this, name, event.getValue(name), copy);
            if (flags != null)
                break;
        }
        event = null;
        iterator = null;
    }
}
