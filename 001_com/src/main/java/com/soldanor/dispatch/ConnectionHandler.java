package com.soldanor.dispatch;

import com.soldanor.codec.bytes.ByteSource;
import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.control.sockets.SendRequest;
import com.soldanor.control.sockets.SessionManager;
import com.soldanor.control.sockets.SocketSession;
import com.soldanor.dispatch.buffer.RequestHandler;
import com.soldanor.dispatch.session.ClientContext;
import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.dispatch.session.DispatchContext;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.routing.Target;

import java.io.IOException;

/**
 * Reads the requests of a connection, one at a time, and has each answered on the target of the
 * connection; the next is read once the answer is written.
 */
public class ConnectionHandler implements SendRequest {

    private static final LoggerFactory log = LoggerFactory.getInstance(ConnectionHandler.class);

    /** The most bytes of the head of a request, and of its body. */
    private static final int MAX_LENGTH = 1 << 20;

    private final RequestDispatcher dispatcher;
    private final SocketSession socket;
    private final DispatchContext context;
    private final RequestHandler parser = new RequestHandler(MAX_LENGTH);
    private final Answered answered = new Answered();

    ConnectionHandler(RequestDispatcher dispatcher, SocketSession socket) {
        this.dispatcher = dispatcher;
        this.socket = socket;
        this.context = new DispatchContext(new SessionManager(socket), new Target(RequestDispatcher.pool, false));
    }

    @Override
    public boolean drive(ByteSource bytes) {
        parser.feed(bytes);
        return dispatchNext();
    }

    /** Has the request read answered; @return false if none is whole yet. */
    private boolean dispatchNext() {
        try {
            if (!parser.hasRequest()) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            log.info("Request refused from " + socket.getSocket() + ": " + e.getMessage());
            close(null);
            return true;
        }
        ClientSession request = parser.getRequest();
        parser.advance();
        ClientContext client = new ClientContext(request, socket.getSessionInfo().connection().adapterName, false, answered);
        context.getRoute().getTarget().submit(() -> dispatcher.handle(context, client));
        return true;
    }

    /** The answer is written: the next request is read. */
    private void next() {
        if (!dispatchNext() && !socket.isDrained()) {
            socket.sendRequest(this);
        }
    }

    private void close(Throwable cause) {
        context.getConnection().close(cause);
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onIOError(IOException cause) {
        parser.fail(cause);
        log.debugWithError("Connection ended: " + socket.getSocket(), cause);
        close(null);
    }

    @Override
    public void onFailure(Throwable cause) {
        parser.fail(cause);
        log.warnWithError("Connection failed: " + socket.getSocket(), cause);
        close(cause);
    }

    @Override
    public boolean isSynchronous() {
        return false;
    }

    @Override
    public void notifyComplete() {
    }

    /** Told the end of the write of an answer. */
    private final class Answered implements ConnectionListener {

        @Override
        public void onProgress(int total, boolean done) {
        }

        @Override
        public void onCount(int unreported) {
        }

        @Override
        public void onComplete() {
            next();
        }

        @Override
        public void onIoError(IOException cause) {
            onIOError(cause);
        }

        @Override
        public void onFailure(Throwable cause) {
            ConnectionHandler.this.onFailure(cause);
        }

        @Override
        public void commit() {
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void reportSize(int size, boolean pending) {
        }
    }
}
