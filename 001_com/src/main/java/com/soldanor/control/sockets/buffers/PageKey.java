package com.soldanor.control.sockets.buffers;

/**
 * Result of a receive: whether the connection is closed, whether bytes read are waiting to be
 * told, and the flags of the read (a close to request, to schedule, to finish).
 */
public final class PageKey {

    public final boolean terminal;
    public final boolean notifyRequired;
    public final FlagState state;

    PageKey(boolean terminal, boolean notifyRequired, FlagState state) {
        this.terminal = terminal;
        this.notifyRequired = notifyRequired;
        this.state = state;
    }

    public boolean isFailed() {
        return state.headers;
    }

    public boolean isStopped() {
        return state.body;
    }

    public boolean isRetry() {
        return state.chunked;
    }
}
