package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.internal.async.Callback;
import com.soldanor.mqtt_client.internal.async.LoopBody;

import java.util.concurrent.CountDownLatch;

class ClientConnectStep implements LoopBody<Integer> {

    final CountDownLatch latch;
    final ConnectAllTask connectAllTask;

    ClientConnectStep(ConnectAllTask connectAllTask, CountDownLatch latch) {
        this.connectAllTask = connectAllTask;
        this.latch = latch;
    }

    @Override
    public void apply(Integer input, Callback<Void> cb) {
        // Start the client and move on without waiting for its CONNACK;
        // the shared latch tracks accepted connections.
        connectAllTask.flags.startClient(input.intValue(), new ConnAckHandler(this, cb), connectAllTask.clientIdPrefix);
        cb.onSuccess(null);
    }

}
