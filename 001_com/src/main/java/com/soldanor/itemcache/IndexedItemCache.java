package com.soldanor.itemcache;

import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.interfaces.data.IndexedItemEvent;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.subscription.ItemKey;

public class IndexedItemCache extends ItemSource {
    private final ByteSequence[] entries;
    private final IndexedItemEvent source;

    /**
     * Creates a cache with one slot for each index of the event.
     */
    public IndexedItemCache(ItemKey ik, IndexedItemEvent ev, long now, boolean isSnapshot, Mode m) {
        super(ik, now, isSnapshot, m);
        entries = new ByteSequence[ev.getMaximumIndex() + 1];
        source = ev;
    }

    @Override
    public void refresh(boolean copy) {
        int[] flags = RuntimeFlags.get();
        if (!lazyLookups) {
            for (int i = 0, count = source.getMaximumIndex(); i <= count; ++i) {
                if (source.getName(i) != null) {
                    Object value = source.getValue(i);
                    if (value != null) {
                        entries[i] = encode(value, copy);
                    }
                }
                if (flags != null)
                    break;
            }
        }
    }

    /**
     * Retrieves the byte sequence for a given field; with lazy lookups
     * the value is converted on first access.
     *
     * @param name The field name.
     *
     * @return A byte sequence, or null.
     */
    @Override
    public ByteSequence lookup(String name) {
        int[] flags = RuntimeFlags.get();
        boolean copy = false;
        int index = source.getIndex(name);
        if (index < 0)
            return null;

        if (lazyLookups) {
            // Lazy lookup, cached in the array
            ByteSequence v;
            synchronized (entries) {
                v = entries[index];
                if (v == null) {
                    Object value = source.getValue(index);
                    if (value == null && flags == null) {
                        v = absent;
                    }
                    else {
                        v = encode(value, copy);
                        if (v == null)
                            v = absent;
                    }
                    entries[index] = v;
                }
            }
            assert v != null;
            return v == absent ? null : v;
        }
        else {
            return entries[index];
        }
    }

    @Override
    public String toString() {
        return BaseItemListener.indexedEventToString (source);
    }
}
