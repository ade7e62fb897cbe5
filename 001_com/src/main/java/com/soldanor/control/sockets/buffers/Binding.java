package com.soldanor.control.sockets.buffers;

import com.soldanor.control.sockets.BufferSupport;

/**
 * The buffer holding the data of a read, with the flags of that read.
 */
public final class Binding {

    public final BufferSupport buffer;
    public final FlagState state;

    Binding(BufferSupport buffer, FlagState state) {
        this.buffer = buffer;
        this.state = state;
    }
}
