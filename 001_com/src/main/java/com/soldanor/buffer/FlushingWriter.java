/*
 * Flushable writer bound to a MessageEncoder: its writeBytes hands the data, the chunk size, the
 * byte-count callback and the context, which must be a SessionManager, to the encoder's framing
 * code.
 */
package com.soldanor.buffer;

import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.control.sockets.SessionManager;
import com.soldanor.control.sockets.SocketConnection;

class FlushingWriter extends FlushableWriter {
    final MessageEncoder owner;

    FlushingWriter(MessageEncoder owner, SocketConnection connection, boolean flag, long timeout) {
        super(connection, flag, timeout);
        this.owner = owner;
    }

    @Override
    protected boolean writeBytes(byte[] chunks, int length, int chunkSize, ConnectionListener listener, IntCallback callback) {
        assert this.context instanceof SessionManager;

        return MessageEncoder.dispatchWrite(this.owner, chunks, length, chunkSize, (SessionManager)this.context, listener, callback);
    }
}
