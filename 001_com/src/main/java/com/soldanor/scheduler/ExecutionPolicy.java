package com.soldanor.scheduler;

/**
 * The policies under which an executor runs its tasks.
 */
public enum ExecutionPolicy {
    PRIMARY, SECONDARY;

    public static ExecutionPolicy primary() {
        return PRIMARY;
    }

    public static ExecutionPolicy secondary() {
        return SECONDARY;
    }
}
