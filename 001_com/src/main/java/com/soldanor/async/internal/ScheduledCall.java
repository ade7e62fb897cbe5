package com.soldanor.async.internal;

import com.soldanor.runtime.scheduler.TimerService;

/**
 * Schedules a single tick on a {@link TimerService} after a fixed delay.
 */
final class ScheduledCall implements Scheduler {
    
    final TimerService scheduler;
    
    final long delay;
    
    ScheduledCall(TimerService scheduler, long delay) {
        this.scheduler = scheduler;
        this.delay = delay;
    }
    
    @Override
    public void schedule(TickListener subscriber) {
        scheduler.schedule(new TimerTick(this, subscriber), delay);
    }
}
