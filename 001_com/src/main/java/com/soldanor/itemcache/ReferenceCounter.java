package com.soldanor.itemcache;

import com.soldanor.init.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ReferenceCounter {
    
    /**
     * Constructs a ReferenceCounter with the specified concurrency level.
     * This map can be considered as a concurrent set of {@link ItemObserver}
     * objects, each one with its own reference count.
     **/
    public ReferenceCounter(int concurrencyLevel) {
        if (concurrencyLevel < CONCURRENCY_LEVEL) {
            concurrencyLevel = CONCURRENCY_LEVEL;
        }
        counts = new ConcurrentHashMap<ItemObserver, Integer>(
                INITIAL_CAPACITY, (float) LOAD_FACTOR, concurrencyLevel);
    }
    
    private static final double LOAD_FACTOR;
    private static final int CONCURRENCY_LEVEL = 16;
    private static final int INITIAL_CAPACITY;
    
    /**
     * Increments the reference counter for <code>observer</code>.
     * 
     * @param observer the item observer to increment.
     */
    public void increment(ItemObserver observer) {
        synchronized (observer) {
            Integer val = counts.get(observer);
            if (val != null) {
                counts.put(observer, val + 1);
            }
            else {
                // insert the observer into the collection
                counts.put(observer, WEAK_ONE);
            }
        }
    }
    
    private final ConcurrentHashMap<ItemObserver, Integer> counts;

    private static final Integer WEAK_ONE = 1;

    static {
        // the setting keys are stored as length-prefixed, XOR-encoded segments
        String[] keys = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\u001d';
        int offset = 0;
        while (packedLength > 0) {
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (43 ^ mask));
                index++;
            } while (index < chars.length);
            keys[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(offset);
            offset++;
        }
        LOAD_FACTOR = Settings.getDouble(keys[1], 0.75);
        INITIAL_CAPACITY = Settings.getInt(keys[0], 16);
    }
    
    /**
     * Decrements the reference counter for <code>observer</code>. 
     * If the reference counter goes to 0, the observer is eliminated <br> 
     * from the underlying data structure.
     * 
     * @param observer the item observer to decrement.
     * @return <code>true</code> if <code>observer</code> was contained in
     *         the underlying data structure, <code>false</code> otherwise.
     */
    public boolean decrement(ItemObserver observer) {
        synchronized (observer) {
            // decrement the ref count
            Integer val = counts.get(observer);
            if (val == null) {
                return false;
            }
            if (val == 1) {
                // remove the observer from the collection
                counts.remove(observer);
                return true;
            }
            counts.put(observer, val - 1);
            return true;
        }
    }
    
    /**
     * Notifies all observers in the receiver with a new data source
     * (representing an item cache).
     * 
     * @param source the data source.
     * @return the number of observers notified.
     */
    public int notifyEach(ItemSource source) {
        int count = 0;
        Iterator<ItemObserver> itr = counts.keySet().iterator();
        while (itr.hasNext()) {
            itr.next().setSource(source);
            count++;
        }
        return count;
    }
    
    /**
     * Checks the receiver for emptiness.
     * 
     * @return <code>true</code> if the receiver is empty, <code>false</code> otherwise.
     */
    public boolean isEmpty() {
        return counts.isEmpty();
    }

    /**
     * Lists the keys of the observers in the receiver whose validity matches
     * the given flag.
     * 
     * @param valid a flag used to select the observers to collect based on their status (valid or not).
     * @return a list of keys.
     */
    public ArrayList<String> listNames(boolean valid) {
        int size = counts.size();
        ArrayList<String> strings = new ArrayList<String>(size + size / 10);
        for (final ItemObserver observer : counts.keySet()) {
            if (valid == observer.isValid()) {
                strings.add(observer.getKey());
            }
        }
        return strings;
    }
}
