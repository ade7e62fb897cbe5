package com.soldanor.itemcache;

import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.init.ConfigManager;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.subscription.ItemKey;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One update of an item, as the item cache hands it to the subscriptions: its field values encoded
 * as bytes, looked up by field name.
 */
public abstract class ItemSource implements ItemResolver {

    /** When set, field values are encoded on their first lookup rather than on refresh. */
    static final boolean lazyLookups = ConfigManager.getBoolean("item_cache.lazy_lookups");

    /** Marks a field looked up and found to have no value. */
    static final ByteSequence absent = new Encoded(ByteSequence.NO_BYTES);

    private final ItemKey key;

    private final boolean snapshot;

    private long sequence;

    private final long timestamp;

    protected ItemSource(ItemKey ik, long now, boolean isSnapshot, Mode m) {
        key = ik;
        timestamp = now;
        snapshot = isSnapshot;
    }

    /**
     * Encodes the values still held raw; {@code copy} tells whether byte arrays must be copied.
     */
    public abstract void refresh(boolean copy);

    @Override
    public abstract ByteSequence lookup(String name);

    public String getName() {
        return key.name;
    }

    public boolean isSnapshot() {
        return snapshot;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSequence() {
        return sequence;
    }

    void setSequence(long sequence) {
        this.sequence = sequence;
    }

    /**
     * The bytes of a field value: a String in UTF-8, a byte array as it is (copied if
     * {@code copy}), anything else by its string form; null for null.
     */
    protected ByteSequence encode(Object value, boolean copy) {
        if (value == null) {
            return null;
        }
        if (value instanceof ByteSequence) {
            return (ByteSequence) value;
        }
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            return new Encoded(copy ? bytes.clone() : bytes);
        }
        return new Encoded(value.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Replaces the raw values of the map with their encoded form, dropping those with none.
     */
    protected void refreshValues(HashMap map, boolean copy) {
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            ByteSequence bs = encode(entry.getValue(), copy);
            if (bs == null) {
                it.remove();
            } else {
                entry.setValue(bs);
            }
        }
    }

    /** A field value as bytes. */
    private static final class Encoded extends ByteSequence {

        Encoded(byte[] bytes) {
            value = bytes;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Encoded && Arrays.equals(value, ((Encoded) obj).value);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(value);
        }

        @Override
        public byte[] getKey() {
            return ByteSequence.NO_BYTES;
        }

        @Override
        public byte[] getValue() {
            return value;
        }

        @Override
        public boolean isEmpty() {
            return value.length == 0;
        }

        @Override
        public byte[] getRaw() {
            return value;
        }

        @Override
        public String describe() {
            return new String(value, StandardCharsets.UTF_8);
        }
    }
}
