package com.soldanor.codec.bytes;

import com.soldanor.runtime.bytes.ByteBuilder;

/**
 * The bytes of a sink's messages, built by appending.
 */
public class BufferChain extends ByteBuilder {

    public BufferChain(int capacity, boolean releasable) {
        super(capacity, releasable);
    }
}
