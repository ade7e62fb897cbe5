package com.soldanor.runtime.scheduler;

/**
 * Where the tasks of one group are submitted to run.
 */
public interface ScheduledTask {

    void submit(Runnable task);
}
