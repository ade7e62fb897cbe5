package com.soldanor.internal.scheduler.core;

import com.soldanor.runtime.scheduler.Timer;
import com.soldanor.scheduler.TaskTimer;

import java.util.TimerTask;

/**
 * Runs {@link ScheduledTask}s at the times they ask for, one at a time, on a timer thread; what a
 * task throws is logged, and ends that task.
 */
public class ScheduledExecutor {

    private final String name;

    private final Timer timer;

    public ScheduledExecutor(String name) {
        this.name = name;
        this.timer = new Timer(name);
    }

    void schedule(ScheduledTask task, long time) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.runDue();
                } catch (RuntimeException | Error e) {
                    TaskTimer.getDefault().logError(name, e);
                }
            }
        }, Math.max(0L, time - System.currentTimeMillis()));
    }
}
