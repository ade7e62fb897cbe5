package com.soldanor.runtime.bytes;

import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.codec.bytes.CharCode;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable array of bytes, filled by appending.
 */
public class ByteBuilder {

    private static final byte[] NONE = new byte[0];

    private byte[] buffer;

    private int size;

    // whether release() gives the array up, to be allocated again on the next append
    private final boolean releasable;

    public ByteBuilder(int capacity) {
        this(capacity, false);
    }

    public ByteBuilder(int capacity, boolean releasable) {
        this.buffer = new byte[capacity];
        this.releasable = releasable;
    }

    public void write(byte[] data, int offset, int length) {
        if (size + length > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(size + length, buffer.length * 2));
        }
        System.arraycopy(data, offset, buffer, size, length);
        size += length;
    }

    public void append(byte[] data) {
        write(data, 0, data.length);
    }

    public void append(ByteBuilder other) {
        write(other.buffer, 0, other.size);
    }

    public void append(ByteText text) {
        append(text.bytes);
    }

    public void appendValue(ByteSequence value) {
        append(value.getValue());
    }

    public void append(CharCode code) {
        append(new byte[] { code.getByteValue() });
    }

    /**
     * @return the underlying array, holding {@link #size()} bytes.
     */
    public byte[] getBuffer() {
        return buffer;
    }

    public int size() {
        return size;
    }

    public int length() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void clear() {
        size = 0;
    }

    /**
     * Empties the builder and, if releasable, gives up its array.
     */
    public void release() {
        size = 0;
        if (releasable) {
            buffer = NONE;
        }
    }

    @Override
    public String toString() {
        return new String(buffer, 0, size, StandardCharsets.ISO_8859_1);
    }
}
