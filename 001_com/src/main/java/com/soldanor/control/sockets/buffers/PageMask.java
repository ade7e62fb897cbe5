package com.soldanor.control.sockets.buffers;

/**
 * Result of a write: whether the buffer was completely written, and the further flags handed on.
 */
public final class PageMask {

    public final boolean complete;
    private final boolean last;
    private final boolean restart;
    public final boolean markOverwritable;

    PageMask(boolean complete, boolean last, boolean restart, boolean markOverwritable) {
        this.complete = complete;
        this.last = last;
        this.restart = restart;
        this.markOverwritable = markOverwritable;
    }

    public boolean bytesWritten() {
        return last;
    }

    public boolean packetsWritten() {
        return restart;
    }
}
