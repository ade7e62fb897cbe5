package com.soldanor.control.sockets;

import java.util.Arrays;

/**
 * Bytes of a message not written yet, to which more may be appended.
 */
final class PartialMessage {

    private byte[] data;
    private int length;

    PartialMessage(byte[] data, int length) {
        this.data = Arrays.copyOf(data, length);
        this.length = length;
    }

    void append(byte[] more, int count) {
        if (count == 0) {
            return;
        }
        if (length + count > data.length) {
            data = Arrays.copyOf(data, Math.max(length + count, data.length * 2));
        }
        System.arraycopy(more, 0, data, length, count);
        length += count;
    }

    byte[] toBytes() {
        return Arrays.copyOf(data, length);
    }
}
