package com.soldanor.executor;

import com.soldanor.init.Logger;

/**
 * Times a call, leaving out its pauses, and logs it at warn level when it ran past its critical
 * time; it also sums the priorities laid on it.
 */
class StatsTracker
{
	private static final Logger LOGGER = Logger.get(StatsTracker.class.getName());

	private final Long criticalTime;

	/**
	 * When the running span began; -1 while the call does not run.
	 */
	private long since = -1;

	private long elapsed;

	private int load;

	StatsTracker(Long criticalTime)
	{
		this.criticalTime = criticalTime;
	}

	synchronized void begin()
	{
		elapsed = 0;
		since = System.currentTimeMillis();
	}

	synchronized void pause()
	{
		if (since != -1)
		{
			elapsed += System.currentTimeMillis() - since;
			since = -1;
		}
	}

	synchronized void resume()
	{
		if (since == -1)
		{
			since = System.currentTimeMillis();
		}
	}

	synchronized void end()
	{
		pause();
		if (criticalTime != null && elapsed > criticalTime)
		{
			LOGGER.warn(elapsed + " ms > " + criticalTime + " ms");
		}
	}

	synchronized void abort()
	{
		since = -1;
		elapsed = 0;
	}

	synchronized void add(int priority)
	{
		load += priority;
	}

	synchronized void remove(int priority)
	{
		load -= priority;
	}
}
