package com.soldanor.runtime.scheduler;

/**
 * Collects the sizes of the queue of a thread pool.
 */
public interface QueueCollector extends ObservedQueue {
}
