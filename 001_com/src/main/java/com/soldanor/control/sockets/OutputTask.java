package com.soldanor.control.sockets;

import com.soldanor.control.sockets.select.SelectTask;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * A write of a connection that did not go out at once: it goes on as the socket takes more.
 */
class OutputTask extends SelectTask {

    private final SocketSession session;
    private final ConnectionListener notice;
    private final boolean closed;
    private final BufferSupport request;
    private final IOException failure;
    private final boolean large;
    private final ConnectionListener sizeListener;
    private final int size;
    private boolean restored;

    /**
     * @param closed whether the connection was found closed
     * @param request the write buffer, or <code>null</code> after {@code failure}
     * @param large whether {@code sizeListener} was told that {@code size} bytes wait
     */
    OutputTask(SocketSession session, SocketChannel channel, ConnectionListener notice, boolean closed,
            BufferSupport request, IOException failure, boolean large, ConnectionListener sizeListener, int size) {
        super(channel, SelectionKey.OP_WRITE);
        this.session = session;
        this.notice = notice;
        this.closed = closed;
        this.request = request;
        this.failure = failure;
        this.large = large;
        this.sizeListener = sizeListener;
        this.size = size;
    }

    private boolean finish() {
        return SocketSession.getPendingRequests(session).done(this);
    }

    @Override
    public boolean run() {
        if (isEnded()) {
            return true;
        }
        if (failure != null) {
            if (finish()) {
                notice.onIoError(failure);
            }
            return true;
        }
        RequestExchange codec = SocketSession.getMessageCodec(session);
        if (closed) {
            cancel(SocketSession.getCurrentState(session));
            return true;
        }
        try {
            if (!restored) {
                restored = true;
                if (!request.buffer().hasRemaining()) {
                    codec.restorePending(request);
                }
            }
            if (!codec.receiveResponse(request, null).finished) {
                return false;
            }
        } catch (IOException e) {
            if (finish()) {
                notice.onIoError(e);
            }
            return true;
        }
        if (finish()) {
            if (large) {
                sizeListener.reportSize(size, false);
            }
            notice.onComplete();
        }
        return true;
    }

    @Override
    public void cancel(ConnectionStatus status) {
        if (finish()) {
            if (request != null) {
                SocketSession.getMessageCodec(session).discardPending(request);
            }
            notice.onIoError(new ConnectionException("Connection closed", status));
        }
    }
}
