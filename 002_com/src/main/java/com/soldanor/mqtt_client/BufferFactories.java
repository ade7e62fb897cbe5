package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.buffer.BufferPool;
import com.soldanor.mqtt_client.events.buffer.BufferSource;
import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The default {@link BufferSource}: pools of direct buffers, large enough for a TLS record, one for
 * reads and one for writes.
 */
public final class BufferFactories implements BufferSource {

    private static final int BUFFER_SIZE = 32 * 1024;

    private static final BufferSource DEFAULT = new BufferFactories();

    private final BufferPool readPool = new Pool();
    private final BufferPool writePool = new Pool();

    public static BufferSource getDefault() {
        return DEFAULT;
    }

    @Override
    public BufferPool getReadBuffer() {
        return readPool;
    }

    @Override
    public BufferPool getWriteBuffer() {
        return writePool;
    }

    private static final class Pool implements BufferPool {

        private final Queue<ManagedBuffer> free = new ConcurrentLinkedQueue<ManagedBuffer>();
        private final AtomicInteger ids = new AtomicInteger();

        @Override
        public ManagedBuffer acquire() {
            ManagedBuffer buffer = free.poll();
            return buffer != null ? buffer : new ManagedBuffer(this, ByteBuffer.allocateDirect(BUFFER_SIZE), ids.incrementAndGet());
        }

        @Override
        public void release(ManagedBuffer buffer) {
            free.offer(buffer.clear());
        }
    }
}
