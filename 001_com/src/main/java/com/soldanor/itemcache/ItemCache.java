package com.soldanor.itemcache;

import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.init.ConfigManager;
import com.soldanor.interfaces.data.ItemEvent;
import com.soldanor.interfaces.data.OldItemEvent;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.subscription.ItemKey;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A cache built from the content of an {@link ItemEvent}, an {@link OldItemEvent} or a {@link Map}.
 * <p>
 * When lazy lookups are enabled, the factory methods return a {@link LazyItemCache} instead.
 */
public abstract class ItemCache extends ItemSource {
    private final HashMap values;

    // When set, maps are created with the configured capacity and load factor
    private static final boolean compactMode;

    private static final float loadFactor;
    private static final int initialCapacity;

    static {
        String[] settings = new String[4];
        int count = 0;
        count = decodeStrings("", '\u0017', 99, settings, count);
        count = decodeStrings("", '\u0016', 88, settings, count);
        boolean primaryFlag = ConfigManager.getBoolean(settings[2]);
        boolean secondaryFlag = ConfigManager.getBoolean(settings[0]);
        loadFactor = (float) ConfigManager.getDouble(settings[1], 0.75);
        initialCapacity = ConfigManager.getInt(settings[3], 16);
        compactMode = primaryFlag || secondaryFlag;
    }

    /**
     * Decodes the length-prefixed chunks of an encoded block into {@code out},
     * starting at {@code count}, and returns the new count.
     */
    private static int decodeStrings(String block, char firstLength, int seed, String[] out, int count) {
        int pos = -1;
        char length = firstLength;
        if (block.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return out.length; }
        while (true) {
            pos++;
            char[] chars = block.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0: mask = 29; break;
                    case 1: mask = 55; break;
                    case 2: mask = 72; break;
                    case 3: mask = 101; break;
                    case 4: mask = 82; break;
                    case 5: mask = 111; break;
                    default: mask = 99;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
            } while (++i < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= block.length())
                return count;
            length = block.charAt(pos);
        }
    }

    private ItemCache(ItemKey ik, long now, boolean isSnapshot, Mode m, HashMap vp) {
        super(ik, now, isSnapshot, m);
        values = vp;
    }

    // Constructor for subclasses; the last argument is not used.
    ItemCache(ItemKey ik, long now, boolean isSnapshot, Mode m, HashMap vp, EmptyLookup ignored) {
        this(ik, now, isSnapshot, m, vp);
    }
    
    /**
     * Creates a cache backed by the given map.
     * 
     * @param ik
     *            a key identifying the subscription
     * @param valueMap
     *            the map holding the field values
     * @param now
     *            cache creation timestamp
     * @param isSnapshot
     *            passed on to the ItemSource
     * @param m
     *            subscription mode
     * @param lazyFlag
     *            whether the values may be refreshed without synchronizing on the map
     * @return an instance of ItemSource
     */
    public static ItemSource create(ItemKey ik, HashMap valueMap, long now, boolean isSnapshot, Mode m,
                                    boolean lazyFlag) {
        if (lazyLookups) {
            EmptyLookup ey = new EmptyLookup(valueMap);
            return new LazyItemCache(ik, now, isSnapshot, m, valueMap, ey, null);
        }
        if (lazyFlag) {
            return new SimpleItemCache(ik, now, isSnapshot, m, valueMap);
        }
        return new SyncItemCache(ik, now, isSnapshot, m, valueMap);
    }
    
    /**
     * Creates a cache whose refresh does nothing.
     * 
     * @param ik
     *            a key identifying the subscription
     * @param valueMap
     *            the map holding the field values
     * @param now
     *            cache creation timestamp
     * @param isSnapshot
     *            passed on to the ItemSource
     * @param m
     *            subscription mode
     * @return an instance of ItemCache
     */
    public static ItemCache createEmpty(ItemKey ik, HashMap valueMap, long now, boolean isSnapshot, Mode m) {
        return new NullItemCache(ik, now, isSnapshot, m, valueMap);
    }
    
    /**
     * Wraps a map of raw field values with a <tt>ItemCache</tt> object.
     * 
     * @param ik
     *            a key identifying the subscription
     * @param snapshot
     *            field/value map
     * @param now
     *            cache creation timestamp
     * @param isSnapshot
     *            passed on to the ItemSource
     * @param m
     *            subscription mode
     * @return an instance of ItemSource
     */
    public static ItemSource createFromMap(ItemKey ik, Map snapshot, long now, boolean isSnapshot, Mode m) {
        final HashMap vp = newMap(snapshot.entrySet().size());
        if (lazyLookups) {
            MapLookup mc = new MapLookup(snapshot);
            return new LazyItemCache(ik, now, isSnapshot, m, vp, mc, null);
        }
        return new MapItemCache(ik, now, isSnapshot, m, vp, snapshot);
    }
    
    /**
     * Converts an {@link ItemEvent} into an <tt>ItemCache</tt>.
     * 
     * @param ik
     *            a key identifying the subscription
     * @param ev
     *            the input event
     * @param now
     *            cache creation timestamp
     * @param isSnapshot
     *            passed on to the ItemSource
     * @param m
     *            subscription mode
     * @param count
     *            the expected number of fields
     * @return an instance of ItemSource
     */
    public static ItemSource createFromItemEvent(ItemKey ik, ItemEvent ev, long now, boolean isSnapshot,
                                                 Mode m, int count) {
        final HashMap vp = newMap(count);
        Iterator it = ev.getNames();
        if (lazyLookups || it == null) {
            ItemEventLookup ip = new ItemEventLookup(ev);
            return new LazyItemCache(ik, now, isSnapshot, m, vp, ip, null);
        }
        return new NamedItemCache(ik, now, isSnapshot, m, ev, vp, it);
    }
    
    /**
     * Converts an {@link OldItemEvent} into an <tt>ItemCache</tt>.
     * 
     * @param ik
     *            a key identifying the subscription
     * @param ev
     *            the input event
     * @param now
     *            cache creation timestamp
     * @param isSnapshot
     *            passed on to the ItemSource
     * @param m
     *            subscription mode
     * @param count
     *            the expected number of fields
     * @return an instance of ItemSource
     */
    public static ItemSource createFromOldItemEvent(ItemKey ik, OldItemEvent ev, long now,
                                                    boolean isSnapshot, Mode m, int count) {
        final HashMap vp = newMap(count);
        Enumeration en = ev.getNames();
        if (lazyLookups || en == null) {
            OldItemEventLookup ol = new OldItemEventLookup(ev);
            return new LazyItemCache(ik, now, isSnapshot, m, vp, ol, null);
        }
        return new EnumItemCache(ik, now, isSnapshot, m, ev, vp, en);
    }
    
    @Override
    public ByteSequence lookup(String name) {
        return (ByteSequence) values.get(name);
    }

    private void putValue(String name, Object value, boolean copy) {
        assert !lazyLookups;
        if (value == null)
            return;
        ByteSequence bs = encode(value, copy);
        if (bs != null)
            values.put(name, bs);
    }
    
    @Override
    public String toString() {
        return values.toString();
    }

    private static HashMap newMap(int capacity) {
        if (compactMode)
            return new HashMap(initialCapacity, loadFactor);
        if (capacity < 0)
            return new HashMap();
        return new HashMap(capacity * 4 / 3 + 1, /* loadFactor */0.75f);
    }

    /**
     * Gives the subclasses access to the private members of an ItemCache.
     */
    static class Accessor {
        static HashMap getMap(ItemCache ic) {
            return ic.values;
        }

        static void putInto(ItemCache ic, String name, Object value, boolean copy) {
            ic.putValue(name, value, copy);
        }
    }
}
