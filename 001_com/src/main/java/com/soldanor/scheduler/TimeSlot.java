package com.soldanor.scheduler;

/**
 * A wait that began when the slot was made.
 */
public class TimeSlot {
    private final long start = System.currentTimeMillis();

    /**
     * @return how long the wait has lasted, in milliseconds
     */
    public long getDelay() {
        return System.currentTimeMillis() - start;
    }
}
