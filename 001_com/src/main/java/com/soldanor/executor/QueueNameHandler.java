package com.soldanor.executor;

/**
 * The name under which a pool's overflowing queue goes.
 */
class QueueNameHandler
{
	final BaseExecutor owner;

	final String name;

	QueueNameHandler(BaseExecutor owner, String name)
	{
		this.owner = owner;
		this.name = name;
	}
}
