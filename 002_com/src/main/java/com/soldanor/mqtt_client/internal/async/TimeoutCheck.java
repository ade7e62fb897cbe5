/*
 * Timer job that Pipeline.scheduleTimeout schedules: when it fires and the stage's state is
 * anything but 1, the stage is detached and then failed with a TimeoutException.
 */
package com.soldanor.mqtt_client.internal.async;

import java.util.concurrent.TimeoutException;

class TimeoutCheck implements Runnable {
    final ChainedPromise stage;
    final Pipeline pipeline;

    TimeoutCheck(Pipeline pipeline, ChainedPromise stage) {
        this.pipeline = pipeline;
        this.stage = stage;
    }

    @Override
    public void run() {
        if (stage.state.get() != 1) {
            stage.detach();
            stage.fail(new TimeoutException());
        }
    }
}
