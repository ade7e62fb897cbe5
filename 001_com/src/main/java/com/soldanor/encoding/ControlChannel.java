package com.soldanor.encoding;

import com.soldanor.codec.bytes.ByteString;
import com.soldanor.codec.bytes.CharCode;
import com.soldanor.engine.MessageEncoder;

/**
 * Where the replies to a session's control requests go: each joins the session's batch as a
 * message of its own.
 */
class ControlChannel {

    // the protocol's tokens are hidden strings, blank as in the encoders
    private static final ByteString REPLY_HEADER = new ByteString("");

    private static final CharCode SEPARATOR = new CharCode(',');

    private final MessageEncoder sender;

    ControlChannel(MessageEncoder sender) {
        this.sender = sender;
    }

    static ByteString replyHeader() {
        return REPLY_HEADER;
    }

    static CharCode separator() {
        return SEPARATOR;
    }

    MessageEncoder getSender() {
        return sender;
    }
}
