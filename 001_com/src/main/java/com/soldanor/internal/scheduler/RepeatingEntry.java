package com.soldanor.internal.scheduler;

import com.soldanor.internal.scheduler.core.ScheduledExecutor;
import com.soldanor.internal.scheduler.core.ScheduledTask;
import com.soldanor.scheduler.TickListener;

/**
 * An entry that fires its listener repeatedly at a fixed interval.
 */
class RepeatingEntry extends ScheduledTask {

    private TickListener task;
    
    private long interval;

    private long nextTime;

    /**
     * Creates a new instance.
     * 
     * @param task the listener to be called
     */
    RepeatingEntry(ScheduledExecutor executor, TickListener task) {
        super(executor, false);
        this.task = task;
    }

    /**
     * Starts scheduling with the given parameters.
     * 
     * @param start the first time
     * @param interval the interval in milliseconds between repeated executions
     */
    public void start(long start, long interval) {
        this.nextTime = start;
        this.interval = interval;
        scheduleAt(start);
    }

    /**
     * Stops scheduling without interrupting the running, if any.
     */
    public void cancel() {
        // A tick already running still completes; later runs stop at the next prepareRun.
        task = null;
    }


    @Override
    public long prepareRun() {
        // Returning -1 after cancel stops further runs, since cancel only clears the listener.
        return task == null ? -1 : nextTime;
    }

    @Override
    public void execute() {
        TickListener current = task;
        if (current != null) {
            current.onTick(0);
        }
        // Advancing from the previous time, not the current clock, keeps ticks on a fixed grid, so
        // start 1000 with interval 500 runs at 1500, 2000 and on.
        nextTime += interval;
    }

    @Override
    public void afterRun() {
    }

}
