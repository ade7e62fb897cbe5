package com.soldanor.buffer;

/**
 * Byte copies between frames and their buffers; the headers of the frames of a message.
 */
final class FrameUtils {

    private FrameUtils() {
    }

    /**
     * Copies {@code length} bytes of {@code source} from {@code offset} into {@code target} at
     * {@code targetOffset}.
     */
    static void copyBytes(byte[] target, byte[] source, int offset, int length, int targetOffset) {
        System.arraycopy(source, offset, target, targetOffset, length);
    }

    /** The length of the header of a frame of {@code length} bytes. */
    static int headerLength(int length) {
        return length < 126 ? 2 : length < 65536 ? 4 : 10;
    }

    /**
     * Writes at the start of {@code frame} the header of a frame of {@code length} bytes.
     *
     * @param last whether it ends its message
     * @param first whether it starts its message
     * @param text whether the message is text
     */
    static void writeHeader(byte[] frame, int length, boolean last, boolean first, boolean text) {
        frame[0] = (byte) ((last ? 0x80 : 0) | (first ? (text ? 1 : 2) : 0));
        int size = headerLength(length);
        if (size == 2) {
            frame[1] = (byte) length;
            return;
        }
        frame[1] = (byte) (size == 4 ? 126 : 127);
        for (int i = size - 1; i >= 2; i--, length >>>= 8) {
            frame[i] = (byte) length;
        }
    }
}
