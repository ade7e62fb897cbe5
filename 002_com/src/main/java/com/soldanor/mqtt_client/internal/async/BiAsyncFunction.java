/*
 * Callback-style transform: receives a value and reports a T result through the Callback rather
 * than returning it.
 */
package com.soldanor.mqtt_client.internal.async;

public interface BiAsyncFunction<V, T> {
    void apply(V v, Callback<T> cb) throws Throwable;
}
