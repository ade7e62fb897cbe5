package com.soldanor.buffer;

import com.soldanor.control.sockets.ConnectionStatus;
import com.soldanor.logging.SocketLogger;

/**
 * A session's channel as {@link WarnTimerTask} sees it: the session it carries and the connection
 * it goes over. Nothing in the code builds one: it holds only what the task reads.
 */
final class SessionChannel {

    private static final SocketLogger logger = SocketLogger.create("buffer", "session", "watchdog");

    private final Session session;
    private final Connection connection;

    SessionChannel(Session session, Connection connection) {
        this.session = session;
        this.connection = connection;
    }

    static SocketLogger getLogger() {
        return logger;
    }

    Session getSession() {
        return session;
    }

    static Connection connectionOf(SessionChannel channel) {
        return channel.connection;
    }

    interface Session {

        String getId();
    }

    interface Connection {

        void close(boolean force, ConnectionStatus cause);
    }
}
