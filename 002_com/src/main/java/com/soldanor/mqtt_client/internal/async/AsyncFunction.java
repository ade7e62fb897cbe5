/*
 * Transform from V to T that returns its result directly and may throw any Throwable; MapStep runs
 * it.
 */
package com.soldanor.mqtt_client.internal.async;

public interface AsyncFunction<V, T> {
    T apply(V v) throws Throwable;
}
