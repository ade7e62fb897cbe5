package com.soldanor.buffer;

import java.util.Arrays;

/**
 * Splits the bytes of a message into frames of at most a given size: frame {@code i} (from 1) is
 * its header and its data.
 */
final class FrameSplitter {

    private final byte[] data;
    private final int length;
    private final boolean plain;
    private final int size;

    /**
     * @param plain whether the frames go out with no header, as plain parts of the message
     * @param size the most bytes of data in a frame; 0 or less, no limit
     */
    FrameSplitter(byte[] data, int length, boolean plain, int size) {
        this.data = data;
        this.length = length;
        this.plain = plain;
        this.size = size > 0 ? size : Math.max(length, 1);
    }

    int frameCount() {
        return Math.max(1, (length + size - 1) / size);
    }

    byte[] frameAt(int i) {
        if (plain) {
            return new byte[0];
        }
        byte[] frame = new byte[FrameUtils.headerLength(dataLengthAt(i))];
        FrameUtils.writeHeader(frame, dataLengthAt(i), i == frameCount(), i == 1, true);
        return frame;
    }

    byte[] dataAt(int i) {
        int from = (i - 1) * size;
        return from == 0 ? data : Arrays.copyOfRange(data, from, from + dataLengthAt(i));
    }

    int dataLengthAt(int i) {
        return Math.min(size, length - (i - 1) * size);
    }
}
