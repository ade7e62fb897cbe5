package com.soldanor.codec.bytes;

import java.nio.ByteBuffer;

/**
 * The bytes of a received message, taken from the buffer they were read into.
 */
public final class ByteSource {

    private final byte[] bytes;

    /**
     * Takes the remaining bytes of {@code buffer}.
     */
    public ByteSource(ByteBuffer buffer) {
        this.bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
    }

    public byte[] getBytes() {
        return bytes;
    }
}
