package com.soldanor.buffer;

/**
 * Byte copies between frames and their buffers.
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
}
