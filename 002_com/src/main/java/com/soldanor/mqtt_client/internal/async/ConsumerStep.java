/*
 * Executor-run stage that feeds its incoming value to a ValueConsumer and then fulfills with null,
 * so the next stage receives no value.
 */
package com.soldanor.mqtt_client.internal.async;

final class ConsumerStep<V> extends ExecutorStep<V, Void> {

    final Pipeline pipeline;
    private final ValueConsumer<V> consumer;

    ConsumerStep(Pipeline pipeline, ChainedPromise parent, ValueConsumer c) {
        super(pipeline, parent);
        this.pipeline = pipeline;
        this.consumer = c;
        this.parent.setNext(this);
    }

    @Override
    final public Void call() throws Exception {
        try {
            consumer.accept(value);
            // Skipped when accept throws; the catch below fails the step instead.
            fulfill(null);
        } catch (Throwable t) {
            fail(t);
        }
        return null;
    }
}
