/*
 * Lends ManagedBuffer instances through acquire and takes them back through release.
 */
package com.soldanor.mqtt_client.events.buffer;

public interface BufferPool {

    ManagedBuffer acquire();

    void release(ManagedBuffer readBuffer);
}
