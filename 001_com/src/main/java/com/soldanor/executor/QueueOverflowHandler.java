package com.soldanor.executor;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Tells a pool's queue to refuse a task while no thread of the pool is idle and the pool may grow.
 */
class QueueOverflowHandler
{
	final BaseExecutor owner;

	QueueOverflowHandler(BaseExecutor owner)
	{
		this.owner = owner;
	}

	boolean overflows()
	{
		ThreadPoolExecutor pool = owner.getExecutor();
		int size = pool.getPoolSize();
		long pending;
		synchronized (QueueExecutor.counterLock(owner))
		{
			// the task being queued is counted already
			pending = QueueExecutor.pendingCount(owner);
		}
		return pending > size && size < pool.getMaximumPoolSize();
	}
}
