package com.soldanor.runtime.bytes;

/**
 * A {@link ByteBuilder} of pending output, read back through its array.
 */
public class GrowableBuffer extends ByteBuilder {

    public GrowableBuffer(int capacity) {
        super(capacity, true);
    }

    public byte[] array() {
        return getBuffer();
    }
}
