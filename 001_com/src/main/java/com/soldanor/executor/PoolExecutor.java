/*
 * Builds a ThreadPoolExecutor over its own TaskQueue, choosing the thread cap, queue kind and
 * startup behaviour from the user limit and DebugFlags. The constructor fixes the cap, creates the
 * queue, then the pool, which reads the queue to decide how it is built, and finally installs
 * rejection handling, configures the pool and calls initialize. All instances share one
 * single-threaded executor created when the class loads.
 */
package com.soldanor.executor;

import com.soldanor.scheduler.ExecutionPolicy;
import com.soldanor.scheduler.ExecutorConfig;
import com.soldanor.init.Initializer;
import com.soldanor.init.Logger;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor backed by a ThreadPoolExecutor whose task queue is a TaskQueue.
 */
public class PoolExecutor extends BaseExecutor
{
	private static final Logger LOGGER;

	/**
	 * Single-threaded executor shared by all the instances.
	 */
	private static ExecutorService sharedExecutor;

	static
	{
	    LOGGER = Logger.get("");
	    // Created once per class load, so every PoolExecutor submits to the same single thread.
	    sharedExecutor = Executors.newSingleThreadExecutor(new SharedThreadFactory());
	}

	private final ThreadPoolExecutor threadPool;
	private final TaskQueue taskQueue;
	private final ExecutionPolicy primaryPolicy;
	private final ExecutionPolicy secondaryPolicy;

	public PoolExecutor(ExecutorConfig config, int maximumUserThreads, int coreThreads, Long idleThreadKeepAliveTime,
			Integer maximumQueueSize, long gracefulTerminationTimeout, Logger logger)
	{
		super(config, maximumUserThreads, coreThreads, idleThreadKeepAliveTime, maximumQueueSize, logger);

		boolean enabled = DebugFlags.isEnabled();

		primaryPolicy = ExecutionPolicy.primary();
		secondaryPolicy = ExecutionPolicy.secondary();

		// The user limit is kept only when positive and enabled, otherwise there is no limit
		int maximumThreads;

		// For example, 8 stays 8 only with the flag enabled, while 8 with the flag off, or 0,
		// becomes Integer.MAX_VALUE.
		if (maximumUserThreads > 0)
		{
			maximumThreads = maximumUserThreads;
			if (!enabled)
			{
				maximumThreads = Integer.MAX_VALUE;
			}
		}
		else
		{
			maximumThreads = Integer.MAX_VALUE;
		}

		// Must run before createThreadPoolExecutor and configure, since both read
		// taskQueue.isUnbounded().
		taskQueue = createTaskQueue(config.name, maximumThreads, coreThreads);

		threadPool = createThreadPoolExecutor(maximumThreads, coreThreads, createThreadFactory(),
				gracefulTerminationTimeout);

		setRejectionHandler(threadPool);
		configure(threadPool, maximumThreads, coreThreads);
		initialize();

		if (Initializer.getInstance() == null)
		{
			DebugFlags.check(!enabled);
		}
	}

	private TaskQueue createTaskQueue(String name, int maximumThreads, int coreThreads)
	{
	    boolean enabled = DebugFlags.isEnabled();
	    
		assert maximumThreads > 0 && coreThreads <= maximumThreads;

		QueueListener queueListener = new QueueListener(this);

		TaskQueue queue;

		// The overflow and name handlers are only built when the pool may grow past its core
		// threads.
		if (coreThreads < maximumThreads)
		{
			QueueNameHandler nameSetter = new QueueNameHandler(this, name);
			QueueOverflowHandler overflowHandler = new QueueOverflowHandler(this);

			queue = new TaskQueue(name, overflowHandler, queueListener, nameSetter);
			// With the flag off, this queue is dropped and the plain two-argument queue below is
			// returned instead.
			if (enabled)
			{
				return queue;
			}
		}

		queue = new TaskQueue(name, queueListener);

		return queue;
	}

	@Override
	protected ThreadFactory createThreadFactory()
	{
		return new PoolThreadFactory(this);
	}

	protected ThreadPoolExecutor createThreadPoolExecutor(int maximumThreads, int coreThreads, ThreadFactory threadFactory, long threadDeathTime)
	{
		assert maximumThreads > 0 && coreThreads <= maximumThreads;

		ThreadPoolExecutor threadPool;

		if (taskQueue.isUnbounded())
		{
			// The graceful termination timeout is used here as the idle keep-alive, in
			// milliseconds.
			threadPool = new ThreadPoolExecutor(coreThreads, maximumThreads, threadDeathTime, TimeUnit.MILLISECONDS,
					taskQueue, threadFactory);
		}
		else
		{
			threadPool = super.createThreadPoolExecutor(maximumThreads, coreThreads, taskQueue, threadFactory);
		}

		return threadPool;
	}

	@Override
	protected void configure(ThreadPoolExecutor threadPool, int maximumThreads, int coreThreads)
	{
		boolean enabled = DebugFlags.isEnabled();
		
		if (taskQueue.isUnbounded())
		{
			// With the flag enabled, an unbounded queue gets only prestarted core threads and
			// skips the base configuration.
			threadPool.prestartAllCoreThreads();
			if (enabled)
			{
				return;
			}
		}
		super.configure(threadPool, maximumThreads, coreThreads);
	}

	@Override
	protected ThreadPoolExecutor getExecutor()
	{
		return threadPool;
	}

	@Override
	public boolean isSerial()
	{
		// Reports serial whatever the thread limits are.
		return true;
	}

	private void setRejectionHandler(ThreadPoolExecutor pool)
	{
		// Rejected tasks are handed to a RejectionHandler that holds this executor.
		pool.setRejectedExecutionHandler(new RejectionHandler(this));
	}
}
