package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.buffer.BufferPool;
import com.soldanor.mqtt_client.events.buffer.BufferSource;
import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The default {@link BufferSource}: direct buffers large enough for a TLS record, numbered in the
 * order they are handed out. A released buffer is not handed out again, since a read or write
 * completing after its connection closed may still hold it; the garbage collector takes it.
 */
public final class BufferFactories implements BufferSource, BufferPool {

    private static final int BUFFER_SIZE = 32 * 1024;

    private static final BufferSource DEFAULT = new BufferFactories();

    private final AtomicInteger ids = new AtomicInteger();

    public static BufferSource getDefault() {
        return DEFAULT;
    }

    @Override
    public BufferPool getReadBuffer() {
        return this;
    }

    @Override
    public BufferPool getWriteBuffer() {
        return this;
    }

    @Override
    public ManagedBuffer acquire() {
        return new ManagedBuffer(this, ByteBuffer.allocateDirect(BUFFER_SIZE), ids.incrementAndGet());
    }

    @Override
    public void release(ManagedBuffer buffer) {
        // left as it is to whatever still holds it
    }
}
