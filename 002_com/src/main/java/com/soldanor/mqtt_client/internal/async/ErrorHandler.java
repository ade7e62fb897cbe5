/*
 * Receives a pipeline failure; Pipeline calls handle at most once per pipeline, guarded by its
 * notified flag.
 */
package com.soldanor.mqtt_client.internal.async;

public interface ErrorHandler {
    void handle(Throwable t);
}
