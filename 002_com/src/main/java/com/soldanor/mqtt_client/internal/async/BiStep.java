/*
 * Executor-run stage that passes its incoming value, plus a CallbackAdapter wrapping this step, to
 * a callback-style function; call never fulfills here and fails the step only when apply throws
 * synchronously.
 */
package com.soldanor.mqtt_client.internal.async;

class BiStep<V, T> extends ExecutorStep<V, T> {
    final Pipeline pipeline;

    private final BiAsyncFunction<V, T> function;

    BiStep(Pipeline pipeline, ChainedPromise parent, BiAsyncFunction m) {
        super(pipeline, parent);
        this.pipeline = pipeline;
        this.function = m;
        this.parent.setNext(this);
    }

    @Override
    public T call() throws Exception {
        try {
            function.apply(value, new CallbackAdapter(this));
        } catch (Throwable t) {
            fail(t);
        }
        return null;
    }
}
