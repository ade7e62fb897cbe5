package com.soldanor.cache2;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A simple lockable interface.
 */
public interface Lockable
{
    ReentrantLock getLock();
    boolean isRemoved();
}
