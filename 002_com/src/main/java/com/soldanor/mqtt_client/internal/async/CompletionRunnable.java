/*
 * Runnable that reports success with a null result to its callback on every run; anything
 * onSuccess throws propagates out of run.
 */
package com.soldanor.mqtt_client.internal.async;

class CompletionRunnable implements Runnable {
    final ChainedPromise stage;
    final Callback callback;

    CompletionRunnable(ChainedPromise stage, Callback callback) {
        this.stage = stage;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onSuccess(null);
    }
}
