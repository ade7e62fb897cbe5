package com.soldanor.executor;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue of a pool's waiting tasks. With an overflow handler, it refuses a task while the pool
 * has no idle thread and may grow, so that the pool starts a thread for it instead.
 */
class TaskQueue extends LinkedBlockingQueue<Runnable>
{
	final String name;

	private final QueueOverflowHandler overflowHandler;

	private final QueueListener listener;

	final QueueNameHandler nameSetter;

	TaskQueue(String name, QueueListener listener)
	{
		this(name, null, listener, null);
	}

	TaskQueue(String name, QueueOverflowHandler overflowHandler, QueueListener listener, QueueNameHandler nameSetter)
	{
		this.name = name;
		this.overflowHandler = overflowHandler;
		this.listener = listener;
		this.nameSetter = nameSetter;
	}

	boolean isUnbounded()
	{
		return overflowHandler == null;
	}

	@Override
	public boolean offer(Runnable task)
	{
		if (overflowHandler != null && overflowHandler.overflows())
		{
			return false;
		}
		return force(task);
	}

	/**
	 * Queues the task whatever the pool's state.
	 */
	boolean force(Runnable task)
	{
		boolean queued = super.offer(task);
		if (queued)
		{
			listener.onQueued(this);
		}
		return queued;
	}
}
