package com.soldanor.executor;

/**
 * Logs, at debug level, how many tasks wait in a pool's queue when one more comes in.
 */
class QueueListener
{
	final BaseExecutor owner;

	QueueListener(BaseExecutor owner)
	{
		this.owner = owner;
	}

	void onQueued(TaskQueue queue)
	{
		if (owner.logger.isDebugEnabled())
		{
			owner.logger.debug(queue.name + ' ' + queue.size());
		}
	}
}
