package com.soldanor.codec.bytes;

import java.io.ByteArrayOutputStream;

/**
 * A {@link ByteArrayOutputStream} whose array can be read without a copy.
 */
public class ExposedByteStream extends ByteArrayOutputStream {

    public ExposedByteStream() {
    }

    public ExposedByteStream(int size) {
        super(size);
    }

    /**
     * @return the underlying array, holding {@link #size()} bytes.
     */
    public byte[] rawBytes() {
        return buf;
    }
}
