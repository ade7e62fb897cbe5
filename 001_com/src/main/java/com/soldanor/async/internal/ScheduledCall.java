package com.soldanor.async.internal;

import com.soldanor.util.concurrent.TaskTimer;

/**
 * Schedules a single tick on a {@link TaskTimer} after a fixed delay.
 */
final class ScheduledCall implements Scheduler {
    
    final TaskTimer scheduler;
    
    final long delay;
    
    ScheduledCall(TaskTimer scheduler, long delay) {
        this.scheduler = scheduler;
        this.delay = delay;
    }
    
    @Override
    public void schedule(TickListener subscriber) {
        scheduler.schedule(new TimerTick(this, subscriber), delay);
    }
}
