package com.soldanor.itemcache;

import com.soldanor.cache2.Lockable;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the handle associated with a key, together with its lock.
 */
public class CacheEntry implements Lockable {
    private final ReentrantLock lock = new ReentrantLock();
    
    public CacheHandle handle = null;
    
    @Override
    public ReentrantLock getLock() {
        return lock;
    }

    /**
     * Tells if this entry has no handle.
     */
    @Override
    public boolean isRemoved() {
        return (handle == null);
    }
}
