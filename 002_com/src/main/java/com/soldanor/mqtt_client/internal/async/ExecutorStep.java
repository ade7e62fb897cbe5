/*
 * Base for stages whose work runs on the pipeline's executor: dispatch submits the step itself as
 * a Callable, and subclasses put their work in call.
 */
package com.soldanor.mqtt_client.internal.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

abstract class ExecutorStep<V, T> extends ChainedPromise<V, T> implements Callable<T> {

    final Pipeline pipeline;
    private volatile Future<T> future;

    ExecutorStep(Pipeline pipeline, ChainedPromise parent) {
        super(pipeline, parent);
        this.pipeline = pipeline;
    }

    @Override
    final void dispatch() {
        future = pipeline.executor.submit(this);
    }
}
