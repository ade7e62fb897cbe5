/*
 * A TimerTask that, when run, hands the ScheduledCall's delay to the listener.
 */
package com.soldanor.async.internal;

import java.util.TimerTask;

/**
 * Delivers the scheduled delay to the listener when the timer fires.
 */
class TimerTick extends TimerTask {
    
    /**
     * Computed once from the assertion status of the ObservedTask class.
     */
    static final boolean assertionsDisabled = ! ObservedTask.class.desiredAssertionStatus();
    
    final ScheduledCall scheduled;
    
    final TickListener listener;
    
    TimerTick(ScheduledCall scheduled, TickListener listener) {
        this.scheduled = scheduled;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        // RuntimeExceptions and Errors from the listener are swallowed when assertions are
        // disabled; when they are enabled an AssertionError is thrown in their place.
        try {
            listener.onTick(scheduled.delay);
        } catch (RuntimeException | Error failure) {
            if (! assertionsDisabled) {
                throw new AssertionError();
            }
        }
    }
}
