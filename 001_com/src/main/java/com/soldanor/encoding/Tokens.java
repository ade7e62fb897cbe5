package com.soldanor.encoding;

import com.soldanor.codec.bytes.ByteString;

/**
 * Bytes that frame the encoded messages.
 */
final class Tokens {

    /** Ends each message. */
    static final ByteString MESSAGE_END = new ByteString("\r\n");

    private Tokens() {
    }
}
