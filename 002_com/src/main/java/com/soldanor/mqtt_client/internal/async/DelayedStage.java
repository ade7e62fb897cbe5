/*
 * Adapter implementing DelayScheduler for one stage: delay forwards to the stage's await and
 * delayOn to awaitScheduled with the caller's scheduler, so both apply the timeout to that same
 * stage.
 */
package com.soldanor.mqtt_client.internal.async;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class DelayedStage implements DelayScheduler {
    final ChainedPromise stage;

    DelayedStage(ChainedPromise stage) {
        this.stage = stage;
    }

    @Override
    public void delay(long t, TimeUnit unit) {
        stage.await(t, unit);
    }

    @Override
    public void delayOn(ScheduledExecutorService scheduler, long t, TimeUnit unit) {
        stage.awaitScheduled(scheduler, t, unit);
    }
}
