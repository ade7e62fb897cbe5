package com.soldanor.control.sockets;

import com.soldanor.codec.bytes.ExposedByteStream;

/**
 * The connection a request came in on, as the dispatch of its requests and their writers see it:
 * the settings of its session.
 */
public class SocketConnection implements SocketSpec, SocketDirector, SocketRequest, ControlSocket, Transport {

    private final AbstractSession session;
    private final ExposedByteStream stream = new ExposedByteStream();

    public SocketConnection(AbstractSession session) {
        this.session = session;
    }

    public SessionSettings getSettings() {
        return session.getSessionInfo();
    }

    /** The head of the next answer, written before its body. */
    public ExposedByteStream getStream() {
        return stream;
    }
}
