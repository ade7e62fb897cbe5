package com.soldanor.mqtt_client.internal.async;

/**
 * A functional interface that consumes a value.
 *
 * @param <V> the type of the input value
 */
public interface ValueConsumer<V> {
    void accept(V v) throws Throwable;
}
