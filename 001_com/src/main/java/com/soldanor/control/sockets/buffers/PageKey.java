package com.soldanor.control.sockets.buffers;

/**
 * Result of a receive: whether the connection is closed, whether the data was kept raw, and the
 * flags of the read.
 */
public final class PageKey {

    public final boolean closed;
    public final boolean raw;
    public final FlagState state;

    PageKey(boolean closed, boolean raw, FlagState state) {
        this.closed = closed;
        this.raw = raw;
        this.state = state;
    }
}
