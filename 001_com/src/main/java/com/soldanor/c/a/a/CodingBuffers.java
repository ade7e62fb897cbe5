package com.soldanor.c.a.a;

import java.util.Arrays;

/**
 * Sizes and trims of the coding buffers.
 */
final class CodingBuffers {

    /**
     * @return the room that {@code length} input units take at {@code perUnit} output units each.
     */
    static int b(int length, float perUnit) {
        return (int) Math.ceil(length * (double) perUnit);
    }

    static char[] b(char[] chars, int length) {
        return chars.length == length ? chars : Arrays.copyOf(chars, length);
    }

    static byte[] b(byte[] bytes, int length) {
        return bytes.length == length ? bytes : Arrays.copyOf(bytes, length);
    }
}
