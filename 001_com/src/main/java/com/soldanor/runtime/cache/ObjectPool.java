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
}
