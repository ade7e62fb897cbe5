package com.soldanor.executor;

/**
 * The statistics of a call on an executor: with a critical time, a tracker times the call.
 */
public class CallStats
{
	final int executorId;

	final Integer maximumWait;

	private final StatsTracker tracker;

	CallStats(int executorId, Integer maximumWait)
	{
		this.executorId = executorId;
		this.maximumWait = maximumWait;
		this.tracker = null;
	}

	CallStats(int executorId, Long criticalTime, Integer maximumWait)
	{
		this.executorId = executorId;
		this.maximumWait = maximumWait;
		this.tracker = new StatsTracker(criticalTime);
	}

	/**
	 * @return the tracker of the call, or null when it has no critical time
	 */
	StatsTracker getTracker()
	{
		return tracker;
	}
}
