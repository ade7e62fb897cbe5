package com.soldanor.buffer;

/**
 * A message sent as one frame: its header and its data.
 */
final class Batch {

    private final byte[] head;
    private final byte[] body;

    /**
     * @param plain whether the frame goes out with no header
     */
    Batch(byte[] body, boolean plain) {
        this.body = body;
        this.head = new FrameSplitter(body, body.length, plain, 0).frameAt(1);
    }

    byte[] getHead() {
        return head;
    }

    byte[] getBody() {
        return body;
    }
}
