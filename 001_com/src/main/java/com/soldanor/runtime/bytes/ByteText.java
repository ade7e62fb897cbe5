package com.soldanor.runtime.bytes;

import java.nio.charset.StandardCharsets;

/**
 * An immutable text held as its UTF-8 bytes, ready to be appended to a {@link ByteBuilder}.
 */
public class ByteText {

    private final String text;

    final byte[] bytes;

    public ByteText(String text) {
        this.text = text;
        this.bytes = text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The decimal text of {@code number}.
     */
    public ByteText(int number) {
        this(Integer.toString(number));
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
