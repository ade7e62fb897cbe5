package com.soldanor.mqtt_client.internal.async;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Provides ways to apply a timeout to a stage.
 */
public interface DelayScheduler {
    /**
     * Applies the given timeout to the stage.
     *
     * @param time     the timeout
     * @param timeUnit the time unit of the delay argument
     */
    public void delay(long time, TimeUnit timeUnit);

    /**
     * Applies the given timeout to the stage, using the specified scheduler.
     *
     * @param scheduler the scheduler to use for timeout events
     * @param time      the timeout
     * @param timeUnit  the time unit of the delay argument
     */
    public void delayOn(ScheduledExecutorService scheduler, long time, TimeUnit timeUnit);
}
