/*
 * ValueConsumer that ignores its value and just runs the Runnable; unchecked exceptions escape
 * accept.
 */
package com.soldanor.mqtt_client.internal.async;

class RunnableConsumer implements ValueConsumer {
    final ChainedPromise stage;
    final Runnable r;

    RunnableConsumer(ChainedPromise stage, Runnable r) {
        this.stage = stage;
        this.r = r;
    }

    @Override
    public void accept(Object v) throws Throwable {
        r.run();
    }
}
