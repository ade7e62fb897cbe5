package com.soldanor.itemcache;

import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.subscription.ItemKey;

import java.util.HashMap;

/**
 * A cache which delegates lookup operations to an external object
 * and keeps the converted results.
 */
class LazyItemCache extends ItemSource {
    private final Lookup source;
    private final HashMap cache;

    private LazyItemCache(ItemKey ik, long now, boolean isSnapshot, Mode m, HashMap ca, Lookup lp) {
        super(ik, now, isSnapshot, m);
        cache = ca;
        source = lp;
        assert lazyLookups;
    }

    // Constructor for ItemCache; the last argument is not used.
    LazyItemCache(ItemKey ik, long now, boolean isSnapshot, Mode m, HashMap ca, Lookup lp, EmptyLookup ignored) {
        this(ik, now, isSnapshot, m, ca, lp);
    }
    
    @Override
    public void refresh(boolean copy) {
    }
    
    @Override
    public ByteSequence lookup(String name) {
        synchronized (cache) {
            Object value = cache.get(name);
            if (value == null) {
                // Ask the source if no prior lookup exists for this field.
                value = source.lookup(name);
                if (value == null) {
                    value = absent;
                    cache.put(name, value);
                }
            }
            if (value == absent)
                return null;
            if (value instanceof ByteSequence)
                return (ByteSequence) value;
            ByteSequence bs = encode(value, false);
            if (bs == null)
                cache.put(name, absent);
            else
                cache.put(name, bs);
            return bs;
        }
    }
    
    @Override
    public String toString() {
        return source.toString();
    }
}
