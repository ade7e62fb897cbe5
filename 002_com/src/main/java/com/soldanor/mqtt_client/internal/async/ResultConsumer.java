/*
 * Adapts an AsyncTask to a BiAsyncFunction: the incoming value is ignored and the callback goes
 * straight to execute.
 */
package com.soldanor.mqtt_client.internal.async;

class ResultConsumer implements BiAsyncFunction {
    final ChainedPromise stage;
    final AsyncTask function;

    ResultConsumer(ChainedPromise stage, AsyncTask function) {
        this.stage = stage;
        this.function = function;
    }

    @Override
    public void apply(Object v, Callback cb) throws Throwable {
        function.execute(cb);
    }
}
