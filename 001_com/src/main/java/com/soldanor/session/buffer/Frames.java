package com.soldanor.session.buffer;

import com.soldanor.codec.bytes.BufferChain;
import com.soldanor.codec.bytes.ByteString;

/**
 * The messages of a session's protocol. How they are laid out can't be read from the code: what
 * is built holds nothing.
 */
final class Frames {

    private Frames() {
    }

    static BufferChain buildMessage(int format, ByteString text, ByteString id, int first, int second,
            int third, int fourth) {
        return new BufferChain(0, true);
    }
}
