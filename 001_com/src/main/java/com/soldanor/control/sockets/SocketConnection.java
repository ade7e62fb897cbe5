package com.soldanor.control.sockets;

/**
 * The connection a request came in on, as the dispatch of its requests and their writers see it:
 * the settings of its session.
 */
public class SocketConnection implements SocketSpec, SocketDirector, SocketRequest, ControlSocket, Transport {

    private final AbstractSession session;

    public SocketConnection(AbstractSession session) {
        this.session = session;
    }

    public SessionSettings getSettings() {
        return session.getSessionInfo();
    }
}
