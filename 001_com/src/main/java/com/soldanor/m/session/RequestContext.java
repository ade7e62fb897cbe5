package com.soldanor.m.session;

import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.core.ProcessingException;
import com.soldanor.dispatch.Payload;
import com.soldanor.dispatch.StreamBuffer;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.Options;
import com.soldanor.server.api.Tracer;
import com.soldanor.session.transport.Channel;

import java.io.IOException;

/**
 * A request on a session's connection, as its handler takes it: the connection, the registry the
 * connection registers with, the writer that answers the request, the handler of its payload and
 * its options. The request path that makes one is not here.
 */
public class RequestContext {

    /** The connection of a request: its socket, and the writer the socket writes with. */
    public static final class Connection {

        final Socket socket;
        final Writer writer;

        public Connection(Socket socket, Writer writer) {
            this.socket = socket;
            this.writer = writer;
        }
    }

    public interface Socket {

        Channel getChannel();

        /** Has the socket write with {@code writer}. */
        void attach(Writer writer);
    }

    public interface Writer {

        /** Sets the longest a write may wait, in milliseconds. */
        void setTimeout(long timeout);
    }

    /** Handles the payload of a request once its connection is set up. */
    public interface Handler {

        Outcome process(Payload payload, StreamBuffer buffer, Tracer tracer, Request request)
                throws Checks, IOException, ProcessingException;
    }

    private final Connection connection;
    private final Registry registry;
    private final CountingStreamHandler owner;
    private final Handler handler;
    private final Options options;

    public RequestContext(Connection connection, Registry registry, CountingStreamHandler owner, Handler handler,
            Options options) {
        this.connection = connection;
        this.registry = registry;
        this.owner = owner;
        this.handler = handler;
        this.options = options;
    }

    Options getOptions() {
        return options;
    }

    static Connection getConnection(RequestContext context) {
        return context.connection;
    }

    static Registry getRegistry(RequestContext context) {
        return context.registry;
    }

    static CountingStreamHandler getOwner(RequestContext context) {
        return context.owner;
    }

    static Handler getHandler(RequestContext context) {
        return context.handler;
    }
}
