/*
 * Ignores its input and reports 4 through the callback. It then sleeps 250 ms on the calling
 * thread and reports 5.
 */
package com.soldanor.mqtt_client.internal.async;

import java.util.concurrent.TimeUnit;

class DelayedEmitter implements BiAsyncFunction<Integer, Integer> {

    @Override
    public void apply(Integer value, Callback<Integer> callback) throws Throwable {
        callback.onSuccess(Integer.valueOf(4));
        TimeUnit.MILLISECONDS.sleep(250);
        callback.onSuccess(Integer.valueOf(5));
    }

}
