package com.soldanor.jmx;

/**
 * Management interface of a thread pool. Getters that return null mean "not applicable" or "not
 * being collected", never zero.
 */
public interface ThreadPoolMBean {

    /**
     * Max threads.
     */
    public abstract Integer getMaxThreads();

    /**
     * Max free threads.
     */
    public abstract Integer getMaxFreeThreads();

    /**
     * Max async tasks.
     */
    public abstract Integer getMaxAsyncTasks();

    /**
     * Max queue.
     */
    public abstract Long getMaxQueue();

    /**
     * Tells whether the pool is CPU-bound.
     */
    public abstract Boolean getIsCpuBound();

    /**
     * Tells whether the pool is asynchronous.
     */
    public abstract Boolean getIsAsync();

    /**
     * Current number of threads.
     */
    public abstract Integer getCurrentThreads();

    /**
     * Current number of active threads.
     */
    public abstract Integer getActiveThreads();

    /**
     * Current number of waiting threads.
     */
    public abstract Integer getWaitingThreads();

    /**
     * Current queue length.
     */
    public abstract Integer getQueue();

    /**
     * Current number of pending async tasks.
     */
    public abstract Integer getPendingAsyncTasks();

    /**
     * Current aggregated queue length.
     */
    public abstract Long getAggregatedQueue();

    /**
     * Average queue time (in ms).
     */
    public abstract Integer getAvgQueueWaitMillis();

    /**
     * Current (latest) queue time (in ms).
     */
    public abstract Integer getCurrQueueWaitMillis();

    /**
     * Tasks executed per second.
     */
    public abstract Double getThroughput();

    /**
     * Average execution time (ms) of each task submitted to the pool.
     */
    public abstract Integer getAvgExecTimeMillis();

    /**
     * Start inspection of blocks, blocked time and CPU time for all worker threads.
     */
    public abstract void startThreadInspection();

    /**
     * End inspection of blocks, blocked time and CPU time for all worker threads. Reset all gathered statistics.
     */
    public abstract void endThreadInspection();

    /**
     * Avg. total of blocked occurrences among all worker threads.
     */
    public abstract Long getAvgBlocksCount();

    /**
     * Avg. total of blocked milliseconds among all worker threads, capped at 1000.
     */
    public abstract Long getAvgBlockedTime();

    /**
     * Avg. total of CPU milliseconds among all worker threads, capped at 1000.
     */
    public abstract Long getAvgCPUTime();

}
