package com.soldanor.m.session;

import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.control.sockets.SessionManager;
import com.soldanor.control.sockets.SocketConnection;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.bytes.GrowableBuffer;

/**
 * A writer of a connection that sends what is pending each time it is flushed, and counts the bytes
 * sent.
 */
public abstract class CountingStreamHandler extends StreamHandler {

    protected static final boolean assertionsEnabled = CountingStreamHandler.class.desiredAssertionStatus();

    /** The connection written on. */
    protected final SocketConnection context;
    protected final LoggerFactory stateTracker = LoggerFactory.getInstance(CountingStreamHandler.class);
    private final boolean keepOpen;
    private final long timeout;
    private long sentBytes;

    /**
     * @param keepOpen whether the connection stays open once the answer is written
     * @param timeout the longest a write may wait, in milliseconds
     */
    protected CountingStreamHandler(SocketConnection context, boolean keepOpen, long timeout) {
        this.context = context;
        this.keepOpen = keepOpen;
        this.timeout = timeout;
    }

    /** The bytes waiting to be sent, or <code>null</code>. */
    protected abstract GrowableBuffer getBuffer();

    protected abstract void setBuffer(GrowableBuffer buffer);

    public abstract boolean isReady();

    public abstract long getPendingBytes();

    /**
     * Sends what is pending.
     *
     * @return true if the write goes on, and {@code listener} is told when it ends
     */
    public abstract boolean asyncFlush(boolean flag, ConnectionListener listener);

    public abstract long mapIncoming(long value);

    public abstract long mapOutgoing(long value);

    /** Adds {@code length} bytes of {@code data} to those pending. */
    public void write(byte[] data, int offset, int length) {
        GrowableBuffer buffer = getBuffer();
        if (buffer == null) {
            setBuffer(buffer = new GrowableBuffer(Math.max(length, 64)));
        }
        buffer.write(data, offset, length);
    }

    /** {@code count} more bytes were sent. */
    public void write(int count, boolean flag) {
        onBytesWritten(count, flag);
    }

    protected void onBytesWritten(int count, boolean flag) {
        sentBytes += count;
    }

    public long getSentBytes() {
        return sentBytes;
    }

    public long getTimeout() {
        return timeout;
    }

    /** Ends the stream: its connection closes. */
    public void close() {
        ((SessionManager) context).close(null);
    }

    @Override
    public boolean processData(boolean flag, ConnectionListener listener) {
        return asyncFlush(flag, listener);
    }

    @Override
    public void flush() {
        asyncFlush(false, null);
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
