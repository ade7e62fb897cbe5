package com.soldanor.jmx;

import java.util.List;

/**
 * Attributes published by Load. Queue and thread counts are current totals, and the millisecond
 * values are averages.
 */
public interface LoadMBean
{
    Integer getTotalJVMThreads();
    
    // Various pool statistics

    Integer getTotalPooledThreads();

    Integer getActivePooledThreads();

    Integer getWaitingPooledThreads();
    
    // Current snapshot statistics

	Integer getQueueStageSnapshot();
    
    // Current events statistics

	Integer getQueueStageEvents();
    
    // Current interface statistics

	Integer getQueueStagePump();

	Integer getQueueStageHTTPAccept();

	Integer getQueueStageHandshake();

	Integer getQueueStageMPNExecutor();

	Integer getQueueStageMPNNotifier();

	Integer getTotalPoolQueue();

	/**
	 * Mean across pools of their average queue wait; 0 when no pool records one.
	 */
	Integer getAveragePoolQueueWait();

	List<String> getThreadPools();

    // Current NIO threads statistics

	Integer getCurrentNIOWriteQueue();

	Long getCurrentNIOWriteQueueWait();

	Integer getActiveNIOWriteSelectors();

	Integer getTotalNIOSelectors();

    // Current extra wait times

	Integer getExtraSleepMillis();

	Integer getExtraWaitMillis();

    
    // CPUTime Measurements Activation/Deactivation
  
    /** Access to per-thread CPUTIME update
     * 
     */
    public void enableThreadInspection();
    
    /** Access to per-thread CPUTIME update
     * 
     */
    public void disableThreadInspection();

    /**
     * Average delay over all attached performance collectors.
     */
    Integer getDelayMillis();
}
