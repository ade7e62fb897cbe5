/*
 * Adapts a TimerTask to TickListener: each tick runs the wrapped task and ignores the tick value.
 */
package com.soldanor.scheduler;

import java.util.TimerTask;

class TimerTaskAdapter implements TickListener {
    final TaskTimer owner;
    final TimerTask task;
    
    TimerTaskAdapter(TaskTimer owner, TimerTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onTick(long tick) {
        task.run();
    }
}
