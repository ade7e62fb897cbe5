/*
 * Receives an asynchronous outcome: a result via onSuccess or a Throwable via onFailure.
 */
package com.soldanor.mqtt_client.internal.async;

public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(Throwable t);
}
