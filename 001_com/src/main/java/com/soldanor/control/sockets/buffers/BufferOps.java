package com.soldanor.control.sockets.buffers;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Operations on the buffers of a channel: moving the marks of a {@link BufferPool}, and the
 * network and application buffers of an {@link SslChannel} (heap buffers by default).
 */
public interface BufferOps {

    ByteBuffer release(int marks) throws IOException;

    ByteBuffer ensureFilled(int newPos) throws IOException;

    ByteBuffer rewind(int newPos) throws IOException;

    ByteBuffer writeAt(ByteBuffer buffer, int newPos) throws IOException;

    ByteBuffer writeFrom(ByteBuffer buffer, int newPos) throws IOException;

    /** An empty buffer to read network bytes into. */
    default ByteBuffer allocateIn(int size) {
        return ByteBuffer.allocate(size);
    }

    /** An empty buffer of network bytes to be written, ready to be read from. */
    default ByteBuffer allocateOut(int size) {
        return ByteBuffer.allocate(size).flip();
    }

    /** An empty buffer to unwrap application bytes into. */
    default ByteBuffer allocateApp(int size) {
        return ByteBuffer.allocate(size);
    }

    /** A buffer of {@code size} holding the bytes written so far into {@code buffer}. */
    default ByteBuffer growIn(ByteBuffer buffer, int size) {
        return ByteBuffer.allocate(size).put(buffer.flip());
    }

    /** A buffer of {@code size} holding the bytes written so far into {@code buffer}. */
    default ByteBuffer growApp(ByteBuffer buffer, int size) {
        return ByteBuffer.allocate(size).put(buffer.flip());
    }
}
