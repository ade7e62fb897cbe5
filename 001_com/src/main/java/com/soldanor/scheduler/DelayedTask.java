/*
 * Timer task that delivers one tick. It reports its start to an optional TaskStartListener, then
 * calls onTick with the fixed due time; for conditional listeners it asks shouldFire first.
 */
package com.soldanor.scheduler;

import java.util.TimerTask;

class DelayedTask extends TimerTask {
    private final TickListener target;
    private final long dueTime;
    private final long startTime;
    private final ConditionalTickListener condition;

    private TaskStartListener listener;

    private static final String logTag = "";

    public DelayedTask(TickListener target, long dueTime, long startTime) {
        this.dueTime = dueTime;
        this.target = target;
        this.startTime = startTime;
        // The cast is done once here so run only has to test for null.
        if (target instanceof ConditionalTickListener) {
            condition = (ConditionalTickListener)target;
        }
        else {
            condition = null;
        }
    }

    public void setListener(TaskStartListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener != null) {
            long time = System.currentTimeMillis();
            // With start 5000 and now 5030 this reports 30, even if shouldFire then skips the
            // tick.
            listener.onTaskStart(time - startTime, time, this);
        }
        try {
            if (condition == null) {
                target.onTick(dueTime);
            }
            else if (condition.shouldFire(dueTime)) {
                target.onTick(dueTime);
            }
        }
        catch (RuntimeException|Error ex) {
            TaskTimer.getDefault().logError(logTag, ex);
        }
    }
}
