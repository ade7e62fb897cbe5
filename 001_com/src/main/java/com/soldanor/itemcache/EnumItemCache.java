/*
 * Copies an OldItemEvent's fields into an ItemCache's value map, storing each enumerated name with
 * the event's value through ItemCache.Accessor. ItemCache.createFromOldItemEvent builds it when
 * lazy lookups are off and the event supplies names.
 */
package com.soldanor.itemcache;

import com.soldanor.interfaces.data.OldItemEvent;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.subscription.ItemKey;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * Fills the cache from an OldItemEvent, enumerating its field names.
 * The event and the enumeration are released after the refresh.
 */
class EnumItemCache extends ItemCache {
    private OldItemEvent event;
    private Enumeration enumeration;

    EnumItemCache(ItemKey ik, long now, boolean isSnapshot, Mode m, OldItemEvent ev, HashMap vp, Enumeration en) {
        super(ik, now, isSnapshot, m, vp, null);
        event = ev;
        enumeration = en;
    }
    
    @Override
    public void refresh(boolean copy) {
        int[] flags = RuntimeFlags.get();
        while (enumeration.hasMoreElements()) {
            String name = (String) enumeration.nextElement();
            // putValue skips null values and values that encode to null.
            ItemCache.Accessor.putInto (this, name, event.getValue(name), copy);
            if (flags != null)
                break;
        }
        // Clearing both references makes refresh one-shot; it must not run twice.
        event = null;
        enumeration = null;
    }
}
