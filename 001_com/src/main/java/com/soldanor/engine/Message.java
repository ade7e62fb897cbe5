package com.soldanor.engine;

import com.soldanor.runtime.bytes.ByteBuilder;

/**
 * A message already encoded, queued for a session's client: its bytes, and whether it counts as
 * one of the messages the client is told of.
 */
public class Message {

    private final ByteBuilder payload;

    private final boolean counted;

    public Message(ByteBuilder payload, boolean counted) {
        this.payload = payload;
        this.counted = counted;
    }

    public ByteBuilder getPayload() {
        return payload;
    }

    public boolean isCounted() {
        return counted;
    }
}
