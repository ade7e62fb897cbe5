package com.soldanor.codec.bytes;

import java.io.ByteArrayOutputStream;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Writes chars into a byte buffer, encoded in a charset as they come.
 */
public class CharSink extends Writer {

    private final ByteArrayOutputStream out;
    private final Charset charset;

    public CharSink(ByteArrayOutputStream out, Charset charset) {
        this.out = out;
        this.charset = charset;
    }

    @Override
    public void write(char[] chars) {
        write(chars, 0, chars.length);
    }

    @Override
    public void write(char[] chars, int offset, int length) {
        byte[] bytes = new String(chars, offset, length).getBytes(charset);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
