package com.soldanor.protocol.encode;

import com.soldanor.runtime.bytes.ByteText;

/**
 * The tokens of the text protocol that the encoders write.
 */
final class ProtocolTokens {

    /** Ends each line of an update. */
    static final ByteText LINE_END = new ByteText("\r\n");

    private ProtocolTokens() {
    }
}
