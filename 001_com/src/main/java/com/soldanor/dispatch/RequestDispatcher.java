package com.soldanor.dispatch;

import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.buffer.MessageEncoder;
import com.soldanor.client.errors.ProtocolException;
import com.soldanor.client.errors.StaticFileHandler;
import com.soldanor.control.sockets.SendRequest;
import com.soldanor.control.sockets.SessionManager;
import com.soldanor.control.sockets.SocketSession;
import com.soldanor.dispatch.http.HttpExchange;
import com.soldanor.dispatch.session.ClientContext;
import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.dispatch.session.DispatchContext;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.scheduler.StageType;
import com.soldanor.scheduler.pool.StagePool;
import com.soldanor.subscription3.config.SessionConfiguration;

import java.io.IOException;
import java.util.function.Function;

/**
 * The dispatch of the requests of the listeners: it gives each connection accepted the
 * {@link ConnectionHandler} that reads its requests, and routes each request read to what answers
 * it. The requests of the protocol are named by blanked strings, so none is told apart: every
 * request is answered with the static file of its path, or the not-found page.
 */
public class RequestDispatcher implements Function<SocketSession, SendRequest> {

    private static final LoggerFactory log = LoggerFactory.getInstance(RequestDispatcher.class);

    private static final RequestDispatcher instance = new RequestDispatcher();

    /** The threads the requests run on, those of each connection in turn. */
    public static final StagePool pool = new StagePool("SERVER", StageType.SERVER);

    public static RequestDispatcher getInstance() {
        return instance;
    }

    /** The reader of the requests of {@code session}. */
    @Override
    public SendRequest apply(SocketSession session) {
        return new ConnectionHandler(this, session);
    }

    /** Answers a request read on the connection of {@code context}. */
    void handle(DispatchContext context, ClientContext client) {
        Request.dispatch(new Handler(context, client, new MessageEncoder()));
    }

    /** Routes a request to what answers it. */
    Outcome dispatch(DispatchContext context, ClientContext client, MessageEncoder encoder,
            SessionConfiguration configuration, Request request) throws ServiceException {
        HttpExchange exchange = new HttpExchange(client.getSession(), encoder, context.getConnection(), client.getListener());
        try {
            new FileRequest(context.getConnection(), exchange).serve(exchange);
        } catch (Checks | ProtocolException e) {
            throw (ServiceException) new ServiceException(true).initCause(e);
        }
        return null;
    }

    /** Has a request answered, failures closing its connection. */
    private static final class Handler extends RequestHandlerBase {

        private final DispatchContext context;
        private final ClientContext client;
        private final MessageEncoder encoder;

        Handler(DispatchContext context, ClientContext client, MessageEncoder encoder) {
            this.context = context;
            this.client = client;
            this.encoder = encoder;
        }

        @Override
        public Outcome begin(Request request) {
            try {
                return handle(context, client, encoder, request);
            } catch (ServiceException | IOException | ConnectionException e) {
                onError(e);
                return null;
            }
        }

        @Override
        public void onError(Throwable throwable) {
            log.warnWithError("Request not answered: " + client.getSession().getUri(), throwable);
            context.getConnection().close(throwable);
        }
    }

    /** Serves the static file of the path of a request, or the not-found page. */
    private static final class FileRequest extends StaticFileHandler {

        private final SessionManager connection;
        private final HttpExchange exchange;

        FileRequest(SessionManager connection, HttpExchange exchange) {
            super(connection);
            this.connection = connection;
            this.exchange = exchange;
        }

        @Override
        public boolean handle() throws ServiceException {
            ClientSession session = exchange.getSession();
            serveFile(session.getUri(), connection, session, exchange, -1);
            return true;
        }
    }
}
