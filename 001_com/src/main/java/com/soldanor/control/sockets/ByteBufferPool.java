/*
 * Pools ByteBuffers. Each new buffer is direct or on the heap depending on
 * BufferSupport.isDirect() at the moment it is allocated, and pooled items are sized by their
 * capacity.
 */
package com.soldanor.control.sockets;

import com.soldanor.runtime.cache.ObjectPool;

import java.nio.ByteBuffer;

final class ByteBufferPool extends ObjectPool<ByteBuffer> {
    ByteBufferPool(String label, int minCount, int maxTotal, long idleTimeout) {
        super(label, minCount, maxTotal, idleTimeout);
    }

    @Override
    protected ByteBuffer allocate(int size) {
        return (BufferSupport.isDirect()) ? ByteBuffer.allocateDirect(size) : ByteBuffer.allocate(size);
    }

    @Override
    protected ByteBuffer[] allocateArray(int length) {
        return new ByteBuffer[length];
    }

    @Override
    protected int sizeOf(ByteBuffer item) {
        return item.capacity();
    }

    @Override
    protected void recycle(ByteBuffer item) {
        // clear resets position to zero and limit to capacity so a reused buffer starts empty; its
        // old bytes are not zeroed.
        item.clear();
    }
}
