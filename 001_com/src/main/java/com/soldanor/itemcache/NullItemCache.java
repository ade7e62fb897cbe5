/*
 * ItemCache whose lookups see only what the given map already holds, since refresh adds nothing;
 * built by ItemCache.createEmpty.
 */
package com.soldanor.itemcache;

import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.subscription.ItemKey;

import java.util.HashMap;

/**
 * A cache whose refresh does nothing.
 */
final class NullItemCache extends ItemCache {
    NullItemCache(ItemKey ik, long now, boolean isSnapshot, Mode m, HashMap valueMap) {
        super(ik, now, isSnapshot, m, valueMap, null);
    }
    
    @Override
    public void refresh(boolean copy) {
    }
}
