package com.soldanor.scheduler;

import com.soldanor.init.Logger;
import com.soldanor.runtime.scheduler.Timer;

/**
 * The timer thread of the scheduler's tasks; {@link #getDefault()} is the one they share.
 */
public class TaskTimer extends Timer {

    private static final Logger LOGGER = Logger.get(TaskTimer.class.getName());

    private static TaskTimer defaultTimer;

    private TaskTimer(String name) {
        super(name);
    }

    public static synchronized TaskTimer getDefault() {
        if (defaultTimer == null) {
            defaultTimer = new TaskTimer(TaskTimer.class.getSimpleName());
        }
        return defaultTimer;
    }

    /**
     * Logs an error thrown by a task, under {@code tag}.
     */
    public void logError(String tag, Throwable error) {
        LOGGER.error(tag, error);
    }
}
