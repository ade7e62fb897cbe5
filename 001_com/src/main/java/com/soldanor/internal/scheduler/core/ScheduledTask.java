package com.soldanor.internal.scheduler.core;

/**
 * A task that a {@link ScheduledExecutor} runs at the time the task asks for: when that time has
 * come, {@link #prepareRun()} tells when to execute, or -1 for no more; once executed, it is asked
 * again.
 */
public abstract class ScheduledTask {

    private final ScheduledExecutor executor;

    /**
     * @param concurrent whether runs of the task may overlap; they never do here, as one timer
     *                   thread runs them all
     */
    protected ScheduledTask(ScheduledExecutor executor, boolean concurrent) {
        this.executor = executor;
    }

    protected final void scheduleAt(long time) {
        executor.schedule(this, time);
    }

    public abstract long prepareRun();

    public abstract void execute();

    public abstract void afterRun();

    final void runDue() {
        while (true) {
            long time = prepareRun();
            if (time < 0) {
                return;
            }
            if (time > System.currentTimeMillis()) {
                scheduleAt(time);
                return;
            }
            execute();
            afterRun();
        }
    }
}
