/*
 * Wraps a scheduled call with a CallStats built from the executor's configuration and drives the
 * stats' tracker from lifecycle hooks. Each hook does nothing when the stats supply no tracker,
 * and otherwise chooses among begin, end, pause, resume, abort, add and remove based on the
 * inherited tracked, started and current fields and on this call's priority. The static invokeStop
 * and invokeStart methods let other code in the package reach the private stopPrimary and
 * startPrimary.
 */
package com.soldanor.executor;

import com.soldanor.scheduler.ExecutorConfig;
import com.soldanor.kernel.scheduler.ScheduledCall;

public abstract class TrackedCall extends ScheduledCall
{
    /**
     * The statistics configured on construction.
     */
    private final CallStats	stats;

    private final StatsTracker tracker;

    private final int	priority;

    /**
     * Initializes a {@link CallStats} configured with the given <b>criticalTime</b>, if any.
     * 
     * @param config
     *            the configuration of the owner executor
     * @param priority
     *            the priority level; the tracker is only notified of it when positive
     * @param criticalTime
     *            the critical time in milliseconds, or null
     * @param maximumWait
     *            the maximumWait configuration that will be applied to the queueing
     */
    protected TrackedCall(ExecutorConfig config, int priority, Long criticalTime, Integer maximumWait)
    {
        // The stats below take the maximum wait as read back from the superclass, not the raw
        // argument.
        super(config, maximumWait);
        boolean debug = DebugFlags.isDebugMode();
        // The two-argument stats are used only outside debug mode with no critical time; in debug
        // mode the three-argument form is used even when criticalTime is null.
        if (criticalTime == null && !debug)
        {
            stats = new CallStats(config.executorId, super.getMaximumWait());
        }
        else
        {
            stats = new CallStats(config.executorId, criticalTime, super.getMaximumWait());
        }
        this.tracker = stats.getTracker();
        this.priority = priority;
    }
    
    /**
     * {@inheritDoc}
     * <p>
     * It returns the {@link CallStats} configured on construction.
     * </p>
     */
    @Override
    public CallStats getStats()
    {
        return stats;
    }

    protected void activate()
    {
        if (tracker != null)
        {
            tracker.begin();
        }
    }

    protected void deactivate()
    {
        if (tracker != null)
        {
            tracker.end();
        }
    }

    /**
     * The tracker is ended unless the call is both tracked and started.
     */
    protected void suspend()
    {
        if (tracker != null)
        {
            if (!tracked || !started)
            {
                tracker.end();
            }
        }
    }

    protected void suspendIfPriority()
    {
        if (tracker != null)
        {
            if (!tracked || !started)
            {
                if (priority > 0)
                {
                    tracker.pause();
                }
            }
        }
    }

    /**
     * With priority 2 outside debug mode the tracker is only aborted; in debug mode it is aborted
     * and then ended; with priority 0 or below it is only ended.
     */
    protected void release()
    {
        boolean debug = DebugFlags.isDebugMode();
        if (tracker != null)
        {
            if (!tracked || !started)
            {
                if (priority > 0)
                {
                    tracker.abort();
                    if (!debug)
                    {
                        return;
                    }
                }
                tracker.end();
            }
        }
    }

    /**
     * Outside trace mode a positive priority still resumes the tracker after end has run.
     */
    protected void releaseAndNotify()
    {
        boolean trace = DebugFlags.isTraceMode();
        if (tracker != null)
        {
            if (tracked && started)
            {
                tracker.end();
                if (trace)
                {
                    return;
                }
            }
            if (priority > 0)
            {
                tracker.resume();
            }
        }
    }

    /**
     * When tracked is true, started is false and current is set, both this call's priority and
     * currentPriority are added in one call.
     */
    protected void enlist()
    {
        if (tracker != null)
        {
            if ((!tracked || !started))
            {
                if (priority > 0)
                {
                    tracker.add(priority);
                }
            }
            if (tracked && current != null)
            {
                tracker.add(currentPriority);
            }
        }
    }

    /**
     * Removes the same priorities that enlist adds under the same conditions.
     */
    protected void delist()
    {
        if (tracker != null)
        {
            if ((!tracked || !started))
            {
                if (priority > 0)
                {
                    tracker.remove(priority);
                }
            }
            if (tracked && current != null)
            {
                tracker.remove(currentPriority);
            }
        }
    }

    /**
     * When current is set the tracker is paused, and in trace mode nothing else happens; begin
     * runs only while started is false.
     */
    private void stopPrimary()
    {
        boolean trace = DebugFlags.isTraceMode();
        if (tracker != null)
        {
            if (current != null)
            {
                assert started;
                tracker.pause();
                if (trace)
                {
                    return;
                }
            }
            if (!started)
            {
                tracker.begin();
            }
        }
    }

    /**
     * Mirrors stopPrimary, resuming where it pauses and ending where it begins.
     */
    private void startPrimary()
    {
        boolean trace = DebugFlags.isTraceMode();
        if (tracker != null)
        {
            if (current != null)
            {
                assert started;
                tracker.resume();
                if (trace)
                {
                    return;
                }
            }
            if (!started)
            {
                tracker.end();
            }
        }
    }

    static void invokeStop(TrackedCall task)
    {
        task.stopPrimary();
    }

    static void invokeStart(TrackedCall task)
    {
        task.startPrimary();
    }
}
