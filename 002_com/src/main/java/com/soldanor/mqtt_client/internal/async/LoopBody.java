/*
 * Callback-style loop body taking a value and completing with Void; repeatAsync takes it with
 * Integer indexes.
 */
package com.soldanor.mqtt_client.internal.async;

public interface LoopBody<V> extends BiAsyncFunction<V, Void> {

}
