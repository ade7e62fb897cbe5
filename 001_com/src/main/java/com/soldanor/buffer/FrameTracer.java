package com.soldanor.buffer;

import com.soldanor.logging.Logger;
import com.soldanor.logging.LoggerFactory;

import java.nio.charset.StandardCharsets;

/**
 * Logs the frames written, at trace level.
 */
final class FrameTracer {

    private static final Logger log = LoggerFactory.getLogger(FrameTracer.class.getName());

    private FrameTracer() {
    }

    static void trace(String label, byte[] frame, byte[] data, int length) {
        if (log.isTraceEnabled()) {
            log.trace(label + frame.length + "+" + length + " " + new String(data, 0, length, StandardCharsets.ISO_8859_1));
        }
    }
}
