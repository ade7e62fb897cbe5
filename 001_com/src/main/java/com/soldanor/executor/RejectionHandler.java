package com.soldanor.executor;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Queues a task refused by a pool at its largest, unless the pool is shut down or its queue is at
 * the executor's maximum size.
 */
class RejectionHandler implements RejectedExecutionHandler
{
	final BaseExecutor owner;

	RejectionHandler(BaseExecutor owner)
	{
		this.owner = owner;
	}

	@Override
	public void rejectedExecution(Runnable task, ThreadPoolExecutor pool)
	{
		TaskQueue queue = (TaskQueue) pool.getQueue();
		if (pool.isShutdown() || (owner.maximumQueueSize != null && queue.size() >= owner.maximumQueueSize)
				|| !queue.force(task))
		{
			throw new RejectedExecutionException();
		}
	}
}
