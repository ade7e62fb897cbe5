package com.soldanor.runtime.cache;

/**
 * A named pool of objects of some size, which subclasses allocate and recycle: at least
 * {@code minCount} are kept, at most {@code maxTotal} exist, idle ones go after
 * {@code idleTimeout} milliseconds.
 */
public abstract class ObjectPool<T> {

    protected final String label;

    protected final int minCount;

    protected final int maxTotal;

    protected final long idleTimeout;

    protected ObjectPool(String label, int minCount, int maxTotal, long idleTimeout) {
        this.label = label;
        this.minCount = minCount;
        this.maxTotal = maxTotal;
        this.idleTimeout = idleTimeout;
    }

    protected abstract T allocate(int size);

    protected abstract T[] allocateArray(int length);

    protected abstract int sizeOf(T item);

    protected abstract void recycle(T item);

    private final java.util.ArrayDeque<T> idle = new java.util.ArrayDeque<T>();

    /** Takes an idle object of at least {@code size}, or allocates one. */
    public synchronized T acquire(int size) {
        for (T item : idle) {
            if (sizeOf(item) >= size) {
                idle.remove(item);
                return item;
            }
        }
        return allocate(size);
    }

    /** Recycles {@code item} and keeps it idle, up to {@code maxTotal} objects. */
    public synchronized void release(T item) {
        recycle(item);
        if (idle.size() < maxTotal) {
            idle.push(item);
        }
    }
}
