package com.soldanor.dispatch.http;

import com.soldanor.buffer.MessageEncoder;
import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.control.sockets.SessionManager;
import com.soldanor.dispatch.RequestContext;
import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.m.session.BufferedStreamHandler;
import com.soldanor.transport.protocol.RequestOptions;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * A request and its answer: the answer is collected in a {@link MessageEncoder}, then written on
 * the connection by {@link #finish()}; {@code listener} is told when the write ends.
 */
public class HttpExchange {

    private static final RequestOptions options = new RequestOptions(StandardCharsets.UTF_8, StandardCharsets.US_ASCII);

    private final ClientSession session;
    private final MessageEncoder encoder;
    private final SessionManager connection;
    private final ConnectionListener listener;
    private final RequestContext context = new RequestContext();
    private final HttpResponse response;
    private int state;

    public HttpExchange(ClientSession session, MessageEncoder encoder, SessionManager connection, ConnectionListener listener) {
        this.session = session;
        this.encoder = encoder;
        this.connection = connection;
        this.listener = listener;
        this.response = new HttpResponse(encoder);
    }

    public ClientSession getSession() {
        return session;
    }

    public HttpResponse getResponse() {
        return response;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setContentLength(int length) {
        response.setHeader("Content-Length", Integer.toString(length));
    }

    /** The content of the answer, its bytes written as chars of ISO-8859-1. */
    public PrintWriter getOutput() {
        return new PrintWriter(encoder.newReader(StandardCharsets.ISO_8859_1));
    }

    /** Drops the answer written so far. */
    public void abort() {
        encoder.discardBuffer();
        encoder.clearHeaders();
    }

    /** Sets the cookies of the answer: the server keeps none for its clients. */
    public boolean sendCookies(int cookies) throws IOException {
        return false;
    }

    /** Writes the answer on the connection. */
    public void finish() {
        byte[] content = encoder.toByteArray();
        BufferedStreamHandler writer = (BufferedStreamHandler) encoder.createAsyncWriter(connection, context, options, 0);
        writer.write(content, 0, content.length);
        encoder.markFinished();
        encoder.close();
        writer.processData(true, listener);
    }
}
