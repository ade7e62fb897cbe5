package com.soldanor.async.internal;

/**
 * A task with no arguments and no result.
 */
public interface Runnable2 {
    public void execute();
}
