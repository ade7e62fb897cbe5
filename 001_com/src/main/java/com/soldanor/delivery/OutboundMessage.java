package com.soldanor.delivery;

import com.soldanor.codec.bytes.BufferChain;

/**
 * A message queued for a session: its bytes, and whether it is an update.
 */
public class OutboundMessage {

    private final BufferChain buffers;
    private final boolean update;

    public OutboundMessage(BufferChain buffers, boolean update) {
        this.buffers = buffers;
        this.update = update;
    }

    public BufferChain getBuffers() {
        return buffers;
    }

    public boolean isUpdate() {
        return update;
    }
}
