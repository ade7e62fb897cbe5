package com.soldanor.kernel.scheduler;

import com.soldanor.executor.CallStats;
import com.soldanor.scheduler.ExecutorConfig;

/**
 * A call handed to an executor: it is active while it runs.
 */
public abstract class ScheduledCall implements Runnable
{
	/**
	 * Whether the executor tracks the call itself, once started, through {@link #current}.
	 */
	protected boolean tracked;

	protected boolean started;

	/**
	 * The call that the tracked one runs for, if any, with its priority.
	 */
	protected ScheduledCall current;

	protected int currentPriority;

	private final Integer maximumWait;

	/**
	 * @param maximumWait how long the call may wait in the queue, in milliseconds, or null
	 */
	protected ScheduledCall(ExecutorConfig config, Integer maximumWait)
	{
		this.maximumWait = maximumWait;
	}

	public Integer getMaximumWait()
	{
		return maximumWait;
	}

	public abstract CallStats getStats();

	protected abstract void execute();

	protected void activate()
	{
	}

	protected void deactivate()
	{
	}

	@Override
	public final void run()
	{
		started = true;
		activate();
		try
		{
			execute();
		}
		finally
		{
			deactivate();
		}
	}
}
