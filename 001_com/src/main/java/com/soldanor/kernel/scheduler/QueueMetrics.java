package com.soldanor.kernel.scheduler;

import com.soldanor.executor.QueueExecutor;

/**
 * What an executor tells of its pool and of the tasks handed to it.
 */
public abstract class QueueMetrics
{
	protected QueueMetrics(QueueExecutor executor)
	{
	}

	public abstract int getPoolSize();

	public abstract int getMaxPoolSize();

	public abstract long getCompletedCount();

	public abstract long getSubmittedCount();

	public abstract long getPendingCount();

	public abstract int getActiveCount();

	/**
	 * @return the time since the executor started, in milliseconds
	 */
	public abstract long getElapsedTime();

	public abstract boolean isTerminated();
}
