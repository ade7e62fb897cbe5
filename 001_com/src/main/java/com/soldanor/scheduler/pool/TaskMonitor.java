package com.soldanor.scheduler.pool;

import com.soldanor.runtime.scheduler.ObservedQueue;

/**
 * Reports the queue waits or execution times of a pool's tasks to its listeners.
 */
public interface TaskMonitor extends ObservedQueue {
}
