/*
 * Hands each submitted task to the session context's executor, keyed by the context's execution
 * key.
 */
package com.soldanor.mqtt_extender.mqttjson;

class RunnableExecutor implements TaskRunner {
    
    final JsonSession owner;
    
    RunnableExecutor(JsonSession owner) {
        this.owner = owner;
    }

    @Override
    public void submit(Runnable runnable) {
        // The key is fetched again on every submission.
        owner.context.executor.execute(owner.context.getExecutionKey(), runnable);
    }

}
