package com.soldanor.m.session;

import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.control.sockets.SocketConnection;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.bytes.GrowableBuffer;

/**
 * A writer of a connection that collects the whole answer, then sends it at once.
 */
public abstract class BufferedStreamHandler extends StreamHandler {

    /** The connection written on. */
    protected final SocketConnection context;
    protected final LoggerFactory stateTracker = LoggerFactory.getInstance(BufferedStreamHandler.class);
    /** The answer collected, or <code>null</code> while nothing is. */
    protected GrowableBuffer buffer;
    private final boolean keepOpen;
    private final long timeout;

    /**
     * @param keepOpen whether the connection stays open once the answer is written
     * @param timeout the longest a write may wait, in milliseconds
     */
    protected BufferedStreamHandler(SocketConnection context, boolean keepOpen, long timeout) {
        this.context = context;
        this.keepOpen = keepOpen;
        this.timeout = timeout;
    }

    /**
     * Sends the answer collected.
     *
     * @return true if the write goes on, and {@code listener} is told when it ends
     */
    protected abstract boolean asyncWriteAll(ConnectionListener listener);

    public abstract long getSentBytes();

    public abstract long mapIncoming(long value);

    public abstract long mapOutgoing(long value);

    protected void ensureBuffer() {
        if (buffer == null) {
            buffer = new GrowableBuffer(64);
        }
    }

    /** Adds {@code length} bytes of {@code data} to the answer. */
    public void write(byte[] data, int offset, int length) {
        ensureBuffer();
        buffer.write(data, offset, length);
    }

    public long getPendingBytes() {
        return buffer == null ? 0 : buffer.length();
    }

    public long getTimeout() {
        return timeout;
    }

    @Override
    public boolean processData(boolean flag, ConnectionListener listener) {
        return asyncWriteAll(listener);
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean isClosing() {
        return !keepOpen;
    }

    @Override
    public boolean allowsDuplicates() {
        return false;
    }
}
