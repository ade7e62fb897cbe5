/*
 * Connects clientCount clients and completes the callback once each has been accepted. One latch
 * sized to clientCount is shared by every step. The pipeline repeats ClientConnectStep clientCount
 * times on the executor, then LatchCompletion waits on that latch, and pipeline errors reach the
 * caller through ErrorRelay.
 */
package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.internal.async.AsyncTask;
import com.soldanor.mqtt_client.internal.async.Callback;
import com.soldanor.mqtt_client.internal.async.Pipeline;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

class ConnectAllTask implements AsyncTask<Void> {

    final int clientCount;
    final ExecutorService executor;
    final String clientIdPrefix;
    final Flags flags;

    ConnectAllTask(Flags parent, int clientCount, ExecutorService executor, String clientIdPrefix) {
        this.flags = parent;
        this.clientCount = clientCount;
        this.executor = executor;
        this.clientIdPrefix = clientIdPrefix;
    }

    @Override
    public void execute(Callback<Void> cb) {
        // A count of zero lets the await return at once, and a negative count makes the
        // constructor throw IllegalArgumentException.
        final CountDownLatch latch = new CountDownLatch(clientCount);
        Pipeline.repeatAsync(executor, clientCount, new ClientConnectStep(this, latch))
                .thenAct(new LatchCompletion(this, latch, cb))
                .onError(new ErrorRelay(this, cb));
    }

}
