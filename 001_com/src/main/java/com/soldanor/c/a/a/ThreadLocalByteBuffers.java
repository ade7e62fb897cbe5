/*
 * Gives each thread its own heap ByteBuffer of capacity 100, allocated on that thread's first get.
 */
package com.soldanor.c.a.a;

import java.nio.ByteBuffer;

/**
 * Per-thread ByteBuffer of 100 bytes.
 *
 */
final class ThreadLocalByteBuffers extends ThreadLocal<ByteBuffer> {

    @Override
    protected ByteBuffer initialValue() {
        return ByteBuffer.allocate(100);
    }
}
