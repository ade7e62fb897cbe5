package com.soldanor.scheduler.pool;

import com.soldanor.runtime.scheduler.ThreadPool;

/**
 * A thread pool as its management view sees it: its configured limits and its current state.
 */
public interface ManagedPool extends ThreadPool {

    int getMaxThreads();

    int getMaxFreeThreads();

    int getMaxAsyncTasks();

    boolean hasQueueLimit();

    long getQueueLimit();

    /**
     * @return whether the queue limit is the one of the pools this pool belongs to
     */
    boolean isQueueLimitInherited();

    boolean isCpuBound();

    boolean isAsync();

    int getPendingAsyncTaskCount();

    long getAggregatedQueueSize();

    long getCurrentQueueWaitMillis();

    ThreadGroup getThreadGroup();
}
