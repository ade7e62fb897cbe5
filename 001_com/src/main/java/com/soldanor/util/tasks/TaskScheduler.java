package com.soldanor.util.tasks;

import com.soldanor.runtime.scheduler.Scheduler;

/**
 * A named timer thread running delayed tasks.
 */
public class TaskScheduler extends Scheduler {

    public TaskScheduler(String name) {
        super(name);
    }
}
