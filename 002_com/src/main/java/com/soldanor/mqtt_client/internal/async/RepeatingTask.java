/*
 * Runs IndexedPrinter ten times through repeatAsync on the stored executor and returns at once,
 * handing cb to thenCallback on the final promise instead of calling it.
 */
package com.soldanor.mqtt_client.internal.async;

import java.util.concurrent.ExecutorService;

class RepeatingTask implements AsyncTask<Void> {
    final ExecutorService service;

    RepeatingTask(ExecutorService service) {
        this.service = service;
    }

    @Override
    public void execute(Callback<Void> cb) throws Throwable {
        Promise<Void> pe = Pipeline.repeatAsync(service, 10, new IndexedPrinter(this));
        pe.thenCallback(cb);
    }
}
