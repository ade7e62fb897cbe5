package com.soldanor.control.sockets;

/**
 * A write in two parts, a head and a body, kept until the buffer that takes them is ready.
 */
final class SplitWrite {

    final byte[] head;
    final int headLength;
    final byte[] body;
    final int bodyLength;

    SplitWrite(byte[] head, int headLength, byte[] body, int bodyLength) {
        this.head = head;
        this.headLength = headLength;
        this.body = body;
        this.bodyLength = bodyLength;
    }
}
