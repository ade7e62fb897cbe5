package com.soldanor.executor;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the thread of the executor the {@link PoolExecutor}s share, which does not keep the
 * program alive.
 */
class SharedThreadFactory implements ThreadFactory
{
	@Override
	public Thread newThread(Runnable run)
	{
		Thread thread = new Thread(run, PoolExecutor.class.getSimpleName());
		thread.setDaemon(true);
		return thread;
	}
}
