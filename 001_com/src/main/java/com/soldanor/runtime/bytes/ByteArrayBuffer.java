package com.soldanor.runtime.bytes;

/**
 * A {@link ByteBuilder} detached from a stream buffer, read back through its array.
 */
public class ByteArrayBuffer extends ByteBuilder {

    public ByteArrayBuffer(int capacity) {
        super(capacity);
    }

    public byte[] bytes() {
        return getBuffer();
    }
}
