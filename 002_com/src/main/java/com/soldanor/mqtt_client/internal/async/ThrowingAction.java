/*
 * Runnable-like action whose run may throw any Throwable, checked ones included.
 */
package com.soldanor.mqtt_client.internal.async;

public interface ThrowingAction {
    public void run() throws Throwable;
}
