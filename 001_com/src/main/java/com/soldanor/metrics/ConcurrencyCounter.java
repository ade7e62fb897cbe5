package com.soldanor.metrics;

import java.util.concurrent.atomic.AtomicLong;

/**
 * An informative counter, i.e. a metric that keeps the number of a set of
 * objects that share a common property like, for instance, the clients which
 * respect a given criterion. This kind of counters can attain negative values
 * only for implementation errors (for instance, if the <tt>decrement()</tt> and
 * <tt>remove()</tt> methods are invoked without the corresponding
 * <tt>increment()</tt> and <tt>add()</tt> methods being called before).
 */
public class ConcurrencyCounter {

    private final AtomicLong addedTotal = new AtomicLong(0);
    private final AtomicLong removedTotal = new AtomicLong(0);
    private final AtomicLong current = new AtomicLong(0);
    private volatile long peak = 0;
    private final String name;
    private boolean warned = false;

    private final static String prefix;

    // decodes the XOR-masked constant
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        boolean decodeFirst = chars.length == 1;
        while (decodeFirst || i < chars.length) {
            decodeFirst = false;
            int key;
            switch (i % 7) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 21;
                    break;
                case 5:
                    key = 52;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (70 ^ key));
            i++;
        }
        prefix = new String(chars).intern();
    }

    public ConcurrencyCounter(String name) {
        this.name = name;
    }

    /**
     * Increments the counter (i.e. adds one to the number of objects which
     * respect the criterion) and updates the peak if necessary.
     */
    public void increment() {
        add(1);
    }

    /**
     * Adds the indicated number to the count (i.e. adds the number to the
     * number of objects which respect the criterion) and updates the peak if
     * necessary.
     * 
     * @param n
     *            the number to add to the counter; must be &#x2265; 0
     */
    public void add(int n) {
        int flag = ControlFlagsMBean.peakFlag();
        addedTotal.addAndGet(n);
        long val = current.addAndGet(n);
        do {
            if (val <= peak) {
                break;
            } else {
                peak = val;
            }
        } while (flag != 0);
    }

    /**
     * Decrements the counter (i.e. subtracts one from the number of objects
     * which respect the criterion).
     */
    public void decrement() {
        remove(1);
    }

    /**
     * Subtracts the indicated number from the count (i.e. subtracts the number
     * from the number of objects which respect the criterion).
     * 
     * @param n
     *            the number to subtract from the counter
     */
    public void remove(int n) {
        long val = current.addAndGet(-n);
        removedTotal.addAndGet(n);
        if (val < 0 && !warned) {
            Log.getLogger().warn(prefix + name);
            warned = true;
        }
    }

    /**
     * Returns the current count.
     * 
     * @return the current count (non negative)
     */
    public int getCount() {
        long val = current.get();
        return val < 0 ? 0 : (int) val;
    }

    /**
     * Returns the peak attained by this counter.
     * 
     * @return the peak
     */
    public int getPeak() {
        return (int) peak;
    }

    /**
     * Resets the peak to the current count.
     */
    public void resetPeak() {
	peak = getCount();
    }

    /**
     * Returns the total amount added.
     * 
     * @return the total amount added.
     */
    public long getAddedTotal() {
        return addedTotal.get();
    }

    /**
     * Returns the total amount removed.
     * 
     * @return the total amount removed.
     */
    public long getRemovedTotal() {
        return removedTotal.get();
    }

}
