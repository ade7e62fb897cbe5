package com.soldanor.dispatch;

import com.soldanor.transport.protocol.HeaderSet;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the head of an answer before its content.
 */
public final class HeaderWriter {

    private HeaderWriter() {
    }

    /**
     * Writes {@code headers} into {@code stream}, where the head of the answer of {@code buffer} goes.
     *
     * @return when the request answered came in
     */
    public static long write(RequestContext context, ByteArrayOutputStream stream, StreamBuffer buffer, HeaderSet headers) {
        byte[] head = headers.toBytes(StandardCharsets.US_ASCII);
        synchronized (stream) {
            stream.write(head, 0, head.length);
        }
        return RequestClock.startTime(context);
    }
}
