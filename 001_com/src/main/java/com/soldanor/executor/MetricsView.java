/*
 * Exposes a QueueExecutor's live figures through the QueueMetrics interface by reading them with
 * static accessors on QueueExecutor. Completed and pending counts are read under the executor's
 * counter lock, and submitted count, active count and start time under its state lock. Pool sizes
 * are read without a lock.
 */
package com.soldanor.executor;

import com.soldanor.kernel.scheduler.QueueMetrics;

class MetricsView extends QueueMetrics
{
	final QueueExecutor	owner;

	/**
	 * Keeps the executor as owner because every accessor below passes it to QueueExecutor's static
	 * readers.
	 */
	private MetricsView(QueueExecutor executor)
	{
		super(executor);

		owner = executor;
	}

	MetricsView(QueueExecutor executor, AccessTag tag)
	{
		this(executor);
	}

	@Override
	public int getPoolSize()
	{
		return QueueExecutor.poolSize(owner);
	}

	@Override
	public int getMaxPoolSize()
	{
		return QueueExecutor.maxPoolSize(owner);
	}

	@Override
	public long getCompletedCount()
	{
		synchronized (QueueExecutor.counterLock(owner))
		{
			return QueueExecutor.completedCount(owner);
		}
	}

	@Override
	public long getSubmittedCount()
	{
		synchronized (QueueExecutor.stateLock(owner))
		{
			return QueueExecutor.submittedCount(owner);
		}
	}

	@Override
	public long getPendingCount()
	{
		synchronized (QueueExecutor.counterLock(owner))
		{
			return QueueExecutor.pendingCount(owner);
		}
	}

	@Override
	public int getActiveCount()
	{
		synchronized (QueueExecutor.stateLock(owner))
		{
			return QueueExecutor.activeCount(owner);
		}
	}

	@Override
	public long getElapsedTime()
	{
		synchronized (QueueExecutor.stateLock(owner))
		{
			// -1 means that no start time has been recorded
			if (QueueExecutor.startTime(owner) != -1)
			{
				// For example, a start time of 1000 and a current time of 1500 give 500
				// milliseconds.
				return System.currentTimeMillis() - QueueExecutor.startTime(owner);
			}
		}

		return 0;
	}

	@Override
	public boolean isTerminated()
	{
		synchronized (QueueExecutor.stateLock(owner))
		{
			if (!QueueExecutor.isShutdown(owner))
			{
				return false;
			}
		}

		// The state lock is released before the counter lock is taken, so the two locks are never
		// held together.
		synchronized (QueueExecutor.counterLock(owner))
		{
			return QueueExecutor.pendingCount(owner) == 0;
		}
	}
}
