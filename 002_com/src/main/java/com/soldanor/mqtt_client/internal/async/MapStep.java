/*
 * Executor-run stage that applies a direct-returning function to its incoming value, stores the
 * outcome in result and fulfills with it, or fails the step when apply or fulfill throws.
 */
package com.soldanor.mqtt_client.internal.async;

final class MapStep<V, T> extends ExecutorStep<V, T> {
    final Pipeline pipeline;
    private final AsyncFunction<V, T> function;

    MapStep(Pipeline pipeline, ChainedPromise parent, AsyncFunction m) {
        super(pipeline, parent);
        this.pipeline = pipeline;
        this.function = m;
        this.parent.setNext(this);
    }

    @Override
    final public T call() throws Exception {
        T r0 = null;
        try {
            // With no function the step passes null on; with a squaring function and value 3, r0
            // becomes 9, is stored in result and fulfilled.
            r0 = (function != null) ? function.apply(value) : r0;
            result = r0;
            fulfill(r0);
        } catch (Throwable t) {
            fail(t);
        }
        return r0;
    }
}
