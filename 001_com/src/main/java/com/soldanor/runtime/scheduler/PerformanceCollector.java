package com.soldanor.runtime.scheduler;

/**
 * Collects the delays of the server's threads, in detail, in basic form or neither.
 */
public interface PerformanceCollector extends ObservedQueue {

    boolean isDetailed();

    boolean isBasic();
}
