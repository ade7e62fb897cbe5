package com.soldanor.async.internal;

import com.soldanor.init.Labeled;

/**
 * A {@link Labeled} that carries a delay.
 */
public class DelayedTask extends Labeled {
    private long delay;
    
    DelayedTask(String label, long delay) {
        super(label);
        this.delay = delay;
    }
    
    public long getDelay() {
        return delay;
    }
}
