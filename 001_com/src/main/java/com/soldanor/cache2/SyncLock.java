package com.soldanor.cache2;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock its holder may take again without counting: one unlock frees it, and an unlock by a
 * thread that does not hold it does nothing.
 */
public class SyncLock
{
    private final ReentrantLock lock = new ReentrantLock();

    public void lock()
    {
        if (!this.lock.isHeldByCurrentThread()) this.lock.lock();
    }

    public void unlock()
    {
        if (this.lock.isHeldByCurrentThread()) this.lock.unlock();
    }
}
