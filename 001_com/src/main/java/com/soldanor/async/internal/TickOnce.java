/*
 * A TickListener that passes a tick to the owner's handleTimeout only if it is the first to claim
 * the shared done flag.
 */
package com.soldanor.async.internal;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import com.soldanor.async.Request;

/**
 * Forwards the first tick to the owner as a timeout.
 */
class TickOnce implements TickListener {
    final WrapperTask owner;
    
    final AtomicBoolean done;
    
    final AtomicReference result;
    
    final Request callback;
    
    TickOnce(WrapperTask owner, AtomicBoolean done, AtomicReference result, Request callback) {
        this.owner = owner;
        this.done = done;
        this.result = result;
        this.callback = callback;
    }
    
    @Override
    public void onTick(long tick) {
        done: {
            // compareAndSet lets only one caller claim the flag among this listener and any other
            // code sharing this AtomicBoolean; later ticks do nothing.
            if (done.compareAndSet(false, true)) {
                owner.handleTimeout(tick, result, callback);
                break done;
            }
        }
    }
}
