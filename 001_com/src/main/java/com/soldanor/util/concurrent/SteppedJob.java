package com.soldanor.util.concurrent;

/**
 * A job that takes one step each time it runs, counting the runs before it, and finishes once a
 * step succeeds.
 */
public abstract class SteppedJob implements Runnable {
    private int runs;
    
    /**
     * @param retries the number of runs before this one
     * @return whether the step succeeded
     */
    public abstract boolean step(int retries);
    
    public abstract void finish();
    
    @Override
    public void run() {
        if (step(runs++))
            finish();
    }
}
