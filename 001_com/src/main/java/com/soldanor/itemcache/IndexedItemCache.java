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
    public IndexedItemCache(ItemKey ik, IndexedItemEvent ev, long now, boolean ok, Mode m) {
        super(ik, now, ok, m);
        entries = new ByteSequence[ev.getMaximumIndex() + 1];
        source = ev;
    }

    @Override
    public void refresh(boolean ok) {
        int[] flags = RuntimeFlags.get();
        if (!lazyLookups) {
            for (int i = 0, count = source.getMaximumIndex(); i <= count; ++i) {
                if (source.getName(i) != null) {
                    Object value = source.getValue(i);
                    if (value != null) {
                        entries[i] = encode(value, ok);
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
        boolean b = false;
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
                        v = encode(value, b);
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
