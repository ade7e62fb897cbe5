/*
 * Stream handler that keeps outgoing bytes in a growable buffer and writes them on asyncFlush
 * through the subclass's writeBytes, passing an adapter that reports byte counts back through
 * onBytesWritten. An empty or absent buffer writes nothing and only notifies the listener.
 * Depending on the assertionsEnabled flag and whether ByteSlice holds a string table, the buffer
 * is either cleared in place and kept, or detached and released once the write call returns.
 */
package com.soldanor.buffer;

import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.control.sockets.SocketConnection;
import com.soldanor.init.LogLevel;
import com.soldanor.runtime.LongMath;
import com.soldanor.runtime.bytes.GrowableBuffer;
import com.soldanor.m.session.CountingStreamHandler;

public abstract class FlushableWriter extends CountingStreamHandler {
    private GrowableBuffer pendingBuffer;
    /**
     * Created per writer so that written byte counts are routed back to this instance.
     */
    private IntCallback listener = new IntCallbackAdapter(this);
    private static final String flushLogMessage;

    public FlushableWriter(SocketConnection connection, boolean flag, long timeout) {
        super(connection, flag, timeout);
    }

    @Override
    protected GrowableBuffer getBuffer() {
        return this.pendingBuffer;
    }

    @Override
    protected void setBuffer(GrowableBuffer buffer) {
        this.pendingBuffer = buffer;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isClosing() {
        return false;
    }

    @Override
    public long getPendingBytes() {
        // Pending bytes are reported as the inherited sent count.
        return this.getSentBytes();
    }

    @Override
    public boolean asyncFlush(boolean flag, ConnectionListener connectionListener) {
        GrowableBuffer toRelease = null;
        String[] strings = ByteSlice.getStrings();
        if (this.pendingBuffer != null && this.pendingBuffer.length() != 0) {
            if (this.stateTracker.isDebugEnabled()) {
                this.stateTracker.log(LogLevel.DEBUG, flushLogMessage, () -> {
                    return this.pendingBuffer.toString();
                });
            }

            // Array and length are read before the buffer is cleared or detached, so writeBytes
            // receives what was pending at this point.
            byte[] data = this.pendingBuffer.array();
            int length = this.pendingBuffer.length();
            if (!assertionsEnabled) {
                // The buffer is detached here and released only after writeBytes returns, since
                // data was taken from its array.
                toRelease = this.pendingBuffer;
                this.pendingBuffer = null;
                if (strings != null) {
                    // With a string table set, the detach is undone: the same buffer is kept and
                    // cleared, and nothing is released.
                    this.pendingBuffer = toRelease;
                    this.pendingBuffer.clear();
                    toRelease = null;
                }
            } else {
                this.pendingBuffer.clear();
            }

            boolean result = this.writeBytes(data, length, this.context.getSettings().chunkSize, connectionListener, this.listener);
            if (toRelease != null) {
                toRelease.release();
            }

            return result;
        } else {
            if (connectionListener != null) {
                // The listener still hears completion even though nothing was written, and false
                // is returned.
                connectionListener.onComplete();
            }

            return false;
        }
    }

    protected abstract boolean writeBytes(byte[] data, int length, int chunkSize, ConnectionListener listener, IntCallback callback);

    @Override
    public long mapIncoming(long value) {
        return LongMath.mapIncoming(value);
    }

    @Override
    public long mapOutgoing(long value) {
        return LongMath.mapOutgoing(value);
    }

    // lets IntCallbackAdapter reach the inherited protected method
    static void reportBytesWritten(FlushableWriter writer, int count, boolean flag) {
        writer.onBytesWritten(count, flag);
    }

    static {
        // character-wise XOR decoding of the constant
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0)
        do {
            int mod = index % 7;
            chars[index] = (char) (chars[index] ^ 119 ^ (mod != 0 ?
                    mod != 1 ?
                            mod != 2 ?
                                    mod != 3 ?
                                            mod != 4 ? mod != 5 ? 73 : 90 : 71 : 97 : 111 :
                            109 : 127));
            index++;
        } while (index < chars.length);
        flushLogMessage = new String(chars).intern();
    }
}
