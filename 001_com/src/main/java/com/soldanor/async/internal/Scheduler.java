package com.soldanor.async.internal;

/**
 * Represents an asynchronous ticking task service.
 */
public interface Scheduler {
    void schedule(TickListener listener);
}
