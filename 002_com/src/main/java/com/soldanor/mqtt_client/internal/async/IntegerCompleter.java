/*
 * A loop body that ignores its value and at once signals completion with null.
 */
package com.soldanor.mqtt_client.internal.async;

class IntegerCompleter implements LoopBody<Integer> {

    @Override
    public void apply(Integer value, Callback<Void> callback) throws Throwable {
        
        callback.onSuccess(null);
    }

}
