/*
 * Runs after the connect pipeline. It blocks the calling thread until the shared latch reaches
 * zero, then reports success to the callback.
 */
package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.internal.async.Callback;
import com.soldanor.mqtt_client.internal.async.ThrowingAction;

import java.util.concurrent.CountDownLatch;

class LatchCompletion implements ThrowingAction {

    final CountDownLatch latch;
    final Callback<Void> cb;
    final ConnectAllTask connectAllTask;

    LatchCompletion(ConnectAllTask parent, CountDownLatch latch, Callback<Void> cb) {
        this.connectAllTask = parent;
        this.latch = latch;
        this.cb = cb;
    }

    @Override
    public void run() throws InterruptedException {
        // An interrupt here propagates as InterruptedException, and success is then not reported.
        latch.await();
        cb.onSuccess(null);
    }

}
