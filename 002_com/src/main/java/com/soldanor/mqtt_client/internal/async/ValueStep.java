/*
 * Stage whose dispatch fulfills with its constructor value, whatever the parent produced, directly
 * on the dispatching thread rather than on the executor.
 */
package com.soldanor.mqtt_client.internal.async;

final class ValueStep<V> extends ChainedPromise<V, V> {

    final Pipeline pipeline;
    private V value2;

    public ValueStep(Pipeline pipeline, ChainedPromise parent, V value2) {
        super(pipeline, parent);
        this.pipeline = pipeline;
        this.value2 = value2;
        this.parent.setNext(this);
    }

    /**
     * Root form behind Pipeline.startWith: no parent, and resolve(null) runs at once.
     */
    public ValueStep(Pipeline pipeline, V value2) {
        super(pipeline, null);
        this.pipeline = pipeline;
        this.value2 = value2;
        resolve(null);
    }

    @Override
    void dispatch() {
        fulfill(value2);
    }
}
