package com.soldanor.scheduler;

import java.util.TimerTask;

/**
 * Told when a timer task starts: how late, and when.
 */
public interface TaskStartListener {
    public void onTaskStart(long delay, long time, TimerTask task);
}
