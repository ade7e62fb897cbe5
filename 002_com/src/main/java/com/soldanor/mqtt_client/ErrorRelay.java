/*
 * Hands each error from ConnectAllTask's pipeline to the task's callback as its failure,
 * unwrapped.
 */
package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.internal.async.Callback;
import com.soldanor.mqtt_client.internal.async.ErrorHandler;

class ErrorRelay implements ErrorHandler {

    final Callback<Void> cb;
    final ConnectAllTask connectAllTask;

    ErrorRelay(ConnectAllTask parent, Callback<Void> cb) {
        this.connectAllTask = parent;
        this.cb = cb;
    }

    @Override
    public void handle(Throwable t) {
        cb.onFailure(t);
    }

}
