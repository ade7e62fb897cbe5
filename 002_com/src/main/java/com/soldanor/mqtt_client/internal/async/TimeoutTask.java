/*
 * Timer job that detaches a stage and fails it with a TimeoutException unless the stage's state
 * reads 1 when it runs.
 */
package com.soldanor.mqtt_client.internal.async;

import java.util.concurrent.TimeoutException;

class TimeoutTask implements Runnable {

    final ChainedPromise stage;

    TimeoutTask(ChainedPromise stage) {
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
