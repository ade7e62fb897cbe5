package com.soldanor.internal.scheduler;

import com.soldanor.internal.scheduler.core.ScheduledExecutor;
import com.soldanor.internal.scheduler.core.ScheduledTask;
import com.soldanor.scheduler.ExecutorConfig;
import com.soldanor.scheduler.NoOpTickListener;
import com.soldanor.scheduler.Scheduler;
import com.soldanor.scheduler.TickListener;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Actual scheduler entry.
 */
class ScheduledEntry extends ScheduledTask implements Scheduler
{
    /**
     * Listener to fire at the scheduled time.
     * null means that no listener is set; NO_OP marks a cancelled entry,
     * whose pending event must not fire.
     */
    private volatile TickListener task = null;

    /**
     * Lets schedule, currentTask and prepareRun swap the listener atomically on the volatile field
     * without holding a lock.
     */
    private static final AtomicReferenceFieldUpdater<ScheduledEntry, TickListener> TASK_UPDATER
        = AtomicReferenceFieldUpdater.newUpdater(ScheduledEntry.class,
                                                 TickListener.class,
                                                 "task");

    private static TickListener NO_OP = new NoOpTickListener();

    /**
     * Single argument passed to task.onTick().
     * Keeping it as a field allows re-scheduling with a new argument
     * without allocating a new entry.
     */
    private long arg;

    /**
     * Run at this time.
     */
    private long deadline;

    /**
     * Time of the pending event, or -1 when no event is pending.
     */
    private volatile long nextRun = -1;

    ScheduledEntry(ScheduledExecutor executor)
    {
        super(executor, false);
    }

    /**
     * Schedules an event to the listener's onTick(arg) at deadline time.
     *
     * @param listener the target listener.
     * @param arg data to send to the listener's onTick()
     * @param deadline time in milliseconds at which the listener should fire.
     * @return
     * false when the entry is cancelled and its current deadline is later
     * than the given one; true otherwise.
     */
    @Override
    public boolean schedule(TickListener listener, long arg, long deadline)
    {
        boolean debugging = ExecutorConfig.mode() != 0;

        if (task == NO_OP)
        {
            long currentDeadline;
            if (nextRun != -1 && debugging)
                currentDeadline = nextRun;
            else
                currentDeadline = this.deadline;
            // A cancelled entry keeps its pending event, so an earlier deadline cannot be honoured
            // by it and the call is refused.
            if (currentDeadline > deadline)
                return false;
            if (!debugging)
                assert task == NO_OP || task == null;
        }
        else
        {
            assert task == null;
        }


        this.deadline = deadline;
        this.arg = arg;

        // Swapping in the new listener and reading the old one in one step decides who registers
        // the event: only a null result schedules, while NO_OP means an event is already pending
        // and is reused.
        TickListener current = TASK_UPDATER.getAndSet(this, listener);

        if (current == null)
        {
            this.nextRun = deadline;
            scheduleAt(deadline);

            if (debugging)
                return true;
        }

        assert current == NO_OP;
        return true;
    }

    @Override
    public TickListener currentTask()
    {
        TickListener current = task;
        if (current == NO_OP) {
            current = null;
        }
        else if (current != null) {
            // Claims the listener for the caller by marking the entry cancelled; if a concurrent
            // run already claimed or released it, the caller gets null.
            if (!TASK_UPDATER.compareAndSet(this, current, NO_OP)) {
                assert task == null || task == NO_OP;
                current = null;
            }
        }

        return current;
    }

    @Override
    public boolean isActive()
    {
        TickListener current = task;
        if (current == null)
            return false;

        if (current == NO_OP)
            return false;

        return true;
    }


    @Override
    public long prepareRun() {
        assert task != null;
        assert nextRun != -1;
        assert System.currentTimeMillis() >= nextRun;

        long next;

        nextRun = -1;
        // Only a cancelled entry is released here, so the next schedule call sees null and
        // registers a fresh event.
        if (TASK_UPDATER.compareAndSet(this, NO_OP, null)) {
            // a cancelled entry is released and has no further run
            next = -1;
        } else {
            next = deadline;
            nextRun = next;
        }
        return next;
    }

    @Override
    public void execute() {
        assert task != null;
        assert nextRun != -1;
        assert System.currentTimeMillis() >= nextRun;

        TickListener current = task;
        if (current==NO_OP)
        {
            // Cancelled: do not fire.
            return;
        }
        // Read before the swap so the tick carries the argument of the claimed schedule.
        long argTicker = arg;
        // With the deadline moved later, firing now would be early; the event is left for the run
        // at the new deadline.
        if (deadline > System.currentTimeMillis()) {
            // the deadline was moved later: leave the event to the later run
            if (task == current)
                return;
        }
        else if (TASK_UPDATER.compareAndSet(this, current, NO_OP)) {
            current.onTick(argTicker);
            return;
        }
    }

    @Override
    public void afterRun() {
    }
}
