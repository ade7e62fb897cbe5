package com.soldanor.control.sockets;

import com.soldanor.codec.bytes.ByteSource;
import com.soldanor.control.sockets.select.SelectTask;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * A read of a connection: hands what comes in to the handler of the read request, until it wants
 * no more.
 */
class RequestTask extends SelectTask {

    private final SocketSession session;
    private final SocketEventHandler handler;

    RequestTask(SocketSession session, SocketChannel channel, SendRequest request, SocketEventHandler handler) {
        super(channel, SelectionKey.OP_READ);
        this.session = session;
        this.handler = handler;
    }

    private boolean finish() {
        return SocketSession.getPendingRequests(session).done(this);
    }

    @Override
    public boolean run() {
        if (isEnded()) {
            return true;
        }
        RequestExchange codec = SocketSession.getMessageCodec(session);
        try {
            ByteSource bytes = codec.toMessage(codec.awaitResponse(null).buffer);
            if (bytes == null || !handler.drive(bytes)) {
                return false;
            }
            finish();
        } catch (IOException e) {
            if (finish()) {
                handler.onIOError(e);
            }
        } catch (RuntimeException | Error e) {
            if (finish()) {
                handler.onFailure(e);
            }
        }
        return true;
    }

    @Override
    public void cancel(ConnectionStatus status) {
        if (finish()) {
            handler.onIOError(new ConnectionException("Connection closed", status));
        }
    }
}
