package com.soldanor.control.sockets.buffers;

/**
 * Result of a write: whether the buffer was completely written, and the further flags handed on
 * (a close to request, a close to finish).
 */
public final class PageMask {

    public final boolean finished;
    private final boolean failed;
    private final boolean retry;
    public final boolean markOverwritable;

    PageMask(boolean finished, boolean failed, boolean retry, boolean markOverwritable) {
        this.finished = finished;
        this.failed = failed;
        this.retry = retry;
        this.markOverwritable = markOverwritable;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean bytesWritten() {
        return failed;
    }

    public boolean packetsWritten() {
        return retry;
    }
}
