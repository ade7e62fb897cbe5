/*
 * Exposes two buffer pools, one for reading and one for writing.
 */
package com.soldanor.mqtt_client.events.buffer;

public interface BufferSource {
    BufferPool getReadBuffer();

    BufferPool getWriteBuffer();
}
