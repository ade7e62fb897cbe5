package com.soldanor.runtime.scheduler;

/**
 * A queue whose size is reported to listeners.
 */
public interface ObservedQueue {

    void addListener(SizeListener listener);
}
