/*
 * Writes a handler's whole buffered output in one pass: asyncWriteAll makes sure a buffer exists,
 * logs its contents only when debug logging is on, then passes the backing array, its length and
 * the configured chunk size to the subclass's writeBytes. Sent bytes are reported as the inherited
 * pending count, and both value mappings are delegated to LongMath.
 */
package com.soldanor.buffer;

import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.control.sockets.SocketConnection;
import com.soldanor.init.LogLevel;
import com.soldanor.runtime.LongMath;
import com.soldanor.m.session.BufferedStreamHandler;

public abstract class AsyncWriter extends BufferedStreamHandler {
    private static final String logMessage;

    public AsyncWriter(SocketConnection connection, boolean flag, long timeout) {
        super(connection, flag, timeout);
    }

    @Override
    public long getSentBytes() {
        return this.getPendingBytes();
    }

    @Override
    protected boolean asyncWriteAll(ConnectionListener listener) {
        // A missing buffer is created first so that the array and length reads below have a buffer
        // to work on.
        if (this.buffer == null) {
            this.ensureBuffer();
        }

        if (this.stateTracker.isDebugEnabled()) {
            this.stateTracker.log(LogLevel.DEBUG, logMessage, () -> {
                return this.buffer.toString();
            });
        }

        int limit = this.context.getSettings().chunkSize;
        byte[] data = this.buffer.array();
        int size = this.buffer.length();
        // The null callback means no per-frame byte counts are reported, unlike FlushableWriter,
        // which passes its adapter here.
        return this.writeBytes(data, size, limit, listener, null);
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

    static {
        // character-wise XOR decoding of the constant
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0)
        do {
            // Picks one of seven key values by position, so the XOR key repeats every seven chars.
            int mod = index % 7;
            chars[index] = (char) (chars[index] ^ 74 ^ (mod != 0 ?
                    mod != 1 ?
                            mod != 2 ?
                                    mod != 3 ?
                                            mod != 4 ? mod != 5 ? 110 : 2 : 118 : 51 : 62 :
                            61 : 8));
            index++;
        } while (index < chars.length);
        logMessage = new String(chars).intern();
    }
}
