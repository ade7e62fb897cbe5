package com.soldanor.executor;

import com.soldanor.init.Logger;
import com.soldanor.scheduler.ExecutorConfig;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A {@link QueueExecutor} made from its configuration: the subclass builds the pool, with the
 * thread factory and queue it chooses, and configures it through the steps given here.
 */
public abstract class BaseExecutor extends QueueExecutor
{
	final ExecutorConfig config;

	/**
	 * How long a thread above the core ones may stay idle, in milliseconds; null: as long as it
	 * likes.
	 */
	final Long idleThreadKeepAliveTime;

	/**
	 * How many tasks may wait once the pool is at its largest; null: no limit.
	 */
	final Integer maximumQueueSize;

	final Logger logger;

	protected BaseExecutor(ExecutorConfig config, int maximumUserThreads, int coreThreads, Long idleThreadKeepAliveTime,
			Integer maximumQueueSize, Logger logger)
	{
		this.config = config;
		this.idleThreadKeepAliveTime = idleThreadKeepAliveTime;
		this.maximumQueueSize = maximumQueueSize;
		this.logger = logger;
	}

	protected ThreadFactory createThreadFactory()
	{
		return new OwnerThreadFactory(this);
	}

	protected ThreadPoolExecutor createThreadPoolExecutor(int maximumThreads, int coreThreads, TaskQueue queue,
			ThreadFactory threadFactory)
	{
		return new ThreadPoolExecutor(coreThreads, maximumThreads, Long.MAX_VALUE, TimeUnit.MILLISECONDS, queue,
				threadFactory);
	}

	protected void configure(ThreadPoolExecutor threadPool, int maximumThreads, int coreThreads)
	{
		if (idleThreadKeepAliveTime != null)
		{
			threadPool.setKeepAliveTime(idleThreadKeepAliveTime, TimeUnit.MILLISECONDS);
		}
	}

	protected void initialize()
	{
		start();
	}

	public abstract boolean isSerial();
}
