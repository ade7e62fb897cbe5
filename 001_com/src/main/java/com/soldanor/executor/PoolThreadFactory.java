package com.soldanor.executor;

/**
 * Makes the threads of a {@link PoolExecutor}, which do not keep the program alive.
 */
class PoolThreadFactory extends OwnerThreadFactory
{
	PoolThreadFactory(BaseExecutor owner)
	{
		super(owner);
	}

	@Override
	public Thread newThread(Runnable run)
	{
		Thread thread = super.newThread(run);
		thread.setDaemon(true);
		return thread;
	}
}
