package com.soldanor.control.sockets;

import com.soldanor.control.sockets.channels.ClosableChannel;

import java.net.Socket;
import java.net.SocketException;

/**
 * The state of the exchanges of a connection: open or shut down, closing, a read made ahead of
 * the queued reads.
 */
public class SendState implements ClientConfig {

    private final BufferedChannel connection;
    private final int bufferLimit;
    private volatile boolean open = true;
    private volatile boolean pending;
    private volatile boolean closing;

    public SendState(BufferedChannel connection) {
        this.connection = connection;
        int limit;
        try {
            limit = connection.getSocket().getSendBufferSize();
        } catch (SocketException e) {
            limit = 0;
        }
        this.bufferLimit = limit;
    }

    @Override
    public boolean isShutdown() {
        return !open;
    }

    /** Whether the connection is closing. */
    public boolean isBusy() {
        return closing;
    }

    void setClosing() {
        closing = true;
        open = false;
    }

    public void setWriting(boolean open) {
        this.open = open;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /** Bytes were moved on the connection. */
    public void markRead() {
        if (connection instanceof ClosableChannel) {
            ((ClosableChannel) connection).touch();
        }
    }

    /** The bytes the socket takes at once: a write of more waits for the socket. */
    public int getBufferLimit() {
        return bufferLimit;
    }

    public Socket getSocket() {
        return connection.getSocket();
    }
}
