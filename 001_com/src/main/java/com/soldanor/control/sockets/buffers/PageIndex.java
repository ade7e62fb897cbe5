package com.soldanor.control.sockets.buffers;

/**
 * Result of a release of the pages of a channel: whether a close is to be requested, or scheduled.
 */
public final class PageIndex {

    private final boolean failed;
    private final boolean stopped;

    PageIndex(boolean failed, boolean stopped) {
        this.failed = failed;
        this.stopped = stopped;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isStopped() {
        return stopped;
    }
}
