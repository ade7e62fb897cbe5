package com.soldanor.executor;

/**
 * A thread of an executor's pool, named after the executor.
 */
class WorkerThread extends Thread
{
	WorkerThread(BaseExecutor owner, Runnable run)
	{
		super(run, owner.config.name);
	}
}
