/*
 * Reports the time passed since the given System.nanoTime reading, in whole milliseconds. The
 * conversion truncates, so 1,999,999 ns gives 1.
 */
package com.soldanor.mqtt_client.internal.async;

import java.util.concurrent.TimeUnit;

class ElapsedTimer implements AsyncTask<Long> {
    final long startNanos;

    ElapsedTimer(long startNanos) {
        this.startNanos = startNanos;
    }

    @Override
    public void execute(Callback<Long> callback) throws Throwable {
        callback.onSuccess(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos));            
    }

}
