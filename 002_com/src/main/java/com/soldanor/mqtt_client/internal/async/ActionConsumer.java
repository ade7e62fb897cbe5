/*
 * Adapts a ThrowingAction into a ValueConsumer that ignores its input; anything run throws leaves
 * accept, where a ConsumerStep's catch fails that step.
 */
package com.soldanor.mqtt_client.internal.async;

class ActionConsumer implements ValueConsumer {
    final ChainedPromise stage;
    final ThrowingAction action;

    ActionConsumer(ChainedPromise stage, ThrowingAction action) {
        this.stage = stage;
        this.action = action;
    }

    @Override
    public void accept(Object v) throws Throwable {
        action.run();
    }
}
