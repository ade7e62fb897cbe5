package com.soldanor.runtime.scheduler;

import java.util.TimerTask;

/**
 * Runs timer tasks after a delay.
 */
public interface TimerService {

    void schedule(TimerTask task, long delayMillis);
}
