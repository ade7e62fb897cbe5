/*
 * Contract to schedule tick listeners and report activity and the current task.
 */
package com.soldanor.scheduler;

public interface Scheduler {

    boolean schedule(TickListener target, long dueTime, long startTime);

    boolean isActive();

    TickListener currentTask();

}
