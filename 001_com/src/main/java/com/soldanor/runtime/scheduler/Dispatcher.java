package com.soldanor.runtime.scheduler;

/**
 * Runs tasks, and tells its load: the number of tasks queued or running.
 */
public interface Dispatcher {

    long getLoad();

    boolean isTerminated();

    long getThreadCount();

    long getActiveThreadCount();

    long getWaitingThreadCount();
}
