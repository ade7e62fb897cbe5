package com.soldanor.runtime;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Encodes texts in a charset, failing on characters the charset cannot map.
 */
public final class StringEncoder {

    private final Charset charset;

    public StringEncoder(Charset charset) {
        this.charset = charset;
    }

    public byte[] encode(String text) throws IOException {
        ByteBuffer bytes = charset.newEncoder().encode(CharBuffer.wrap(text));
        return Arrays.copyOf(bytes.array(), bytes.limit());
    }
}
