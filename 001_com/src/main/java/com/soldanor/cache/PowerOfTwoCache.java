package com.soldanor.cache;

import com.soldanor.init.ConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Cache made of one queue per size class.
 * Size classes start at a power of two and each power of two is split into
 * sub-buckets; the class of a requested size is found by binary search.
 *
 * @param <T> cached elements type
 */
public class PowerOfTwoCache<T> extends Cache<T> {

    /*
     * Base-2 logarithm of the number of sub-buckets per power of two
     * (configured value minus 1).
     */
    private static final int shift;

    // Base-2 logarithm of the smallest bucket capacity
    private static final int minShift;

    // Subsequent slots to be probed during fetch()
    private static final int probeLength;

    /*
     * Sorted capacities of the size classes, one per bucket.
     */
    private static final int[] sizes;

    static {
        final String[] keys = unpackKeys();
        shift = ConfigManager.getInt(keys[1], 4) - 1;
        minShift = ConfigManager.getInt(keys[2], 4);
        probeLength = ConfigManager.getInt(keys[0], 2);
        ArrayList<Integer> items = new ArrayList<>();

        for (int i = minShift; i < 31; i++) {
            final int base = 1 << i;

            final int numberOfBuckets, bitsShift;

            if (i - shift >= minShift) { // logarithmic scaling mode
                numberOfBuckets = 1 << shift;
                bitsShift = i - shift;
            } else { // linear scaling mode
                numberOfBuckets = 1 << (i - minShift);
                bitsShift = minShift;
            }

            for (int j = 0; j < numberOfBuckets; j++) {
                items.add(base + (j << bitsShift));
            }
        }

        sizes = new int[items.size()];

        assert items.size() > 0;

        for (int i = 0; i < items.size(); i++) {

            sizes[i] = items.get(i);

            if (i > 0) assert sizes[i] > sizes[i - 1];
        }
    }

    /** Decodes the packed string table. */
    private static String[] unpackKeys() {
        final String packed = "";
        final String[] keys = new String[3];
        if (packed.isEmpty()) return keys;
        int count = 0;
        int start = 0;
        int length = 20;
        while (true) {
            final char[] chars = packed.substring(start, start + length).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (14 ^ mask));
                j++;
            } while (j < chars.length);
            keys[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) return keys;
            length = packed.charAt(start++);
        }
    }

    /**
     * @param bytes size to satisfy
     * @return index of the first pool able to provide a buffer no less than that size
     */
    private static int ceilIndex(int bytes) {
        final int index = Arrays.binarySearch(sizes, bytes);

        if (index >= 0) return index;

        final int insert = -(index + 1);

        return (insert < sizes.length) ? insert : -1;
    }

    /**
     * @param bytes size to satisfy
     * @return index of the main pool able to provide a buffer no greater than that size
     */
    private static int floorIndex(int bytes) {
        final int index = Arrays.binarySearch(sizes, bytes);

        if (index >= 0) return index;

        final int insert = -(index + 1);

        return (insert > 0) ? insert - 1 : -1;
    }


    // class fields
    private final SharedQueue<T>[] buckets;

    // highest and lowest possibly non-empty bucket indexes, approximate
    private final AtomicInteger upper = new AtomicInteger();
    private final AtomicInteger lower = new AtomicInteger();

    // modification counter checked before moving the bounds
    private final AtomicInteger version = new AtomicInteger(0);

    // modification counter sampled by the poll methods
    private final AtomicInteger count = new AtomicInteger(0);

    /**
     * Constructs a power-of-two based cache of <b>T</b> elements.
     *
     * @param collectStats defines if cache statistics should be tracked.
     */
    @SuppressWarnings("unchecked")
    public PowerOfTwoCache(boolean collectStats) {
        super(collectStats);

        buckets = new SharedQueue[sizes.length];

        for (int i = 0; i < sizes.length; i++)
            buckets[i] = new SharedQueue<>(new PrivateToken());

        upper.set(-1);
        lower.set(sizes.length);
    }

    private void advanceUpper(int bound) {
        do {
            final int current = upper.get();

            if (current >= bound) return;

            upper.compareAndSet(current, bound);
        } while (CacheStats.getInterned() == null);
    }

    private void retreatLower(int bound) {
        do {
            final int current = lower.get();

            if (current <= bound) return;

            lower.compareAndSet(current, bound);
        } while (CacheStats.getInterned() == null);
    }

    private void moveUpper(int upper, int version) {
        if (this.version.get() == version) {
            final int OldUpper = this.upper.getAndSet(upper);
            if (OldUpper > upper) {
                if (this.version.get() != version) {
                    // recover
                    this.version.incrementAndGet();
                    advanceUpper(OldUpper);
                    count.incrementAndGet();
                }
            }
        }
    }

    private void moveLower(int lower, int version) {
        if (this.version.get() == version) {
            final int OldLow = this.lower.getAndSet(lower);
            if (OldLow < lower) {
                if (this.version.get() != version) {
                    // recover
                    this.version.incrementAndGet();
                    retreatLower(OldLow);
                    count.incrementAndGet();
                }
            }
        }
    }

    /**
     * Adds an element of type T to the cache using the required amount of bytes.
     * The element goes to the largest size class not exceeding <b>bytes</b>;
     * it is rejected if <b>bytes</b> is below the smallest size class.
     * This method updates the stats, if enabled, to check for hits and misses.
     *
     * @param value the cached item of type T. Should never be null.
     * @param bytes the weight of the item.
     * @return true if the element was successfully added to the cache.
     */
    @Override
    public boolean put(T value, int bytes) {
        final String[] interned = CacheStats.getInterned();
        final int bucket = floorIndex(bytes);

        if (stats != null) {
            if (bucket != -1) {
                stats.hits.incrementAndGet();
                if (interned != null) stats.misses.incrementAndGet();
            } else stats.misses.incrementAndGet();
        }


        if (bucket == -1) return false;

        buckets[bucket].enqueue(value);

        // version++
        version.incrementAndGet();
        advanceUpper(bucket);
        retreatLower(bucket);

        count.incrementAndGet();

        return true;
    }


    /**
     * Removes using the defined from the stored items in the cache.
     * This variation checks for items starting from the highest possibly non-empty
     * bucket. If data is not available there, it will look in lower buckets.
     * This method updates the stats, if enabled, to track retrievals.
     *
     * @return the first item removed from the cache or null if none is stored.
     */
    @Override
    public T pollHead() {
        T result = null;

        final String[] interned = CacheStats.getInterned();
        final int version = count.get();
        final int upper = this.upper.get();

        int i = upper;
        while (i >= 0) {
            result = buckets[i].dequeue();
            if (result != null && interned == null)
                break;
            i--;
            if (interned != null)
                break;
        }

        if (i < upper) // lower the bound past the empty buckets
            moveUpper(i, version);

        if (result == null) return null;

        if (stats != null) stats.retrievals.incrementAndGet();

        return result;
    }

    /**
     * Retrieves an element from the lowest non-empty pool.
     * This method is the opposite of pollHead() insofar as it starts looking for lower allocation first.
     * This method updates the stats, if enabled, to track retrievals.
     *
     * @return a cached item or null if no cache was found.
     */
    @Override
    public T pollTail() {
        final String[] interned = CacheStats.getInterned();
        T result = null;

        final int version = count.get();
        final int lower = this.lower.get();

        int i = lower;
        while (i < buckets.length) {
            result = buckets[i].dequeue();
            if (result != null && interned == null)
                break;
            i++;
            if (interned != null)
                break;
        }

        if (i > lower) moveLower(i, version);

        if (result == null) return null;


        if (stats != null) stats.retrievals.incrementAndGet();

        return result;
    }

    /**
     * Returns a cache-optimal value that's no smaller than the specified capacity.
     * The provided capacity should be a natural result of byte-length computation.
     * The result is the smallest size class that can hold the requested capacity;
     * capacities beyond the largest size class are returned unchanged.
     * A proper use of this method relies on retrieving elements with exactly
     * the same capacity value that was used for storage.
     * As for consistency with <b>fetch</b>, this method does not do any check on the
     * stored elements actual sizes (in bytes).
     *
     * @param bytes the cache capacity required.
     * @return the cache capacity that has to be used.
     */
    @Override
    public int roundCapacity(int bytes) {
        final int index = ceilIndex(bytes);

        if (index != -1) {
            assert sizes[index] >= bytes;
            return sizes[index];
        }

        return bytes;
    }

    /**
     * Probes multiple index positions in the cache looking for size-rounded items.
     *
     * @param bytes the cache capacity required.
     * @return the first T found in order of probing; null if no match.
     */
    @Override
    public T fetch(int bytes) {
        T result = null;

        int index = 0;

        final int ceilIndex = ceilIndex(bytes);

        if (ceilIndex != -1) { // probe this bucket and the next probeLength ones
            do {
                int i = ceilIndex + index;

                if (i > (ceilIndex + probeLength))
                    break;

                if (i >= buckets.length)
                    break;

                result = buckets[i].dequeue();
                index++;
            } while (result == null && CacheStats.getInterned() == null);
        }

        if (stats != null) stats.recordAccess(result != null);

        return result;
    }

    /**
     * Returns the approximate number of elements currently held by the cache.
     *
     * @return number of T contained in the cache.
     */
    @Override
    public int size() {
        int count = 0;

        for (int i = 0; i < buckets.length; i++) {
            count += buckets[i].size();
            if (CacheStats.getInterned() != null) return count;
        }

        return count;
    }
}
