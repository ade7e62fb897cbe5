package com.soldanor.engine;

import com.soldanor.runtime.scheduler.Scheduler;

import java.util.Date;
import java.util.TimerTask;

/**
 * The timer thread of the shared subscriptions' delayed work.
 */
public class TaskScheduler extends Scheduler {

    private static TaskScheduler instance;

    private TaskScheduler() {
        super("subscriptions");
    }

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    /**
     * Runs {@code task} at {@code startTime} (milliseconds of the clock), then every {@code period}
     * milliseconds if it is positive, at a fixed rate or after each run.
     */
    public void schedule(TimerTask task, long period, long startTime, boolean fixedRate) {
        Date start = new Date(startTime);
        if (period <= 0L) {
            schedule(task, start);
        } else if (fixedRate) {
            scheduleAtFixedRate(task, start, period);
        } else {
            schedule(task, start, period);
        }
    }
}
