package com.soldanor.control.sockets;

import java.io.EOFException;
import java.net.SocketTimeoutException;
import java.util.function.Supplier;
import javax.net.ssl.SSLHandshakeException;

/**
 * Why a connection closed: the error or side that closed it and its detail, as the socket
 * statistics count them.
 */
public final class ConnectionStatus {

    /** A failure of no known cause. */
    public static final ConnectionStatus FAILED = new ConnectionStatus(IllegalStateException.class.getName(), null);

    /** A close of the server's own, with no error. */
    public static final ConnectionStatus CLOSED = new ConnectionStatus("server", null);

    /** Gives the status of a failure of no known cause. */
    public static final Supplier<ConnectionStatus> DEFAULT_FAILURE = () -> FAILED;

    public final String source;
    public final String detail;

    /** The source and detail, as the errors of a session tell them. */
    public final String statusCode;
    public final String statusMessage;

    public ConnectionStatus(String source, String detail) {
        this.source = source;
        this.detail = detail;
        this.statusCode = source;
        this.statusMessage = detail;
    }

    /** Whether the client ended the connection. */
    public boolean isClosedByClient() {
        return EOFException.class.getName().equals(source);
    }

    public boolean isTimedOut() {
        return SocketTimeoutException.class.getName().equals(source);
    }

    /** Whether the secure handshake refused the client. */
    public boolean isRejected() {
        return SSLHandshakeException.class.getName().equals(source);
    }

    /** The exception that tells this status. */
    public Throwable reason() {
        return new ConnectionException(detail != null ? source + ": " + detail : source, this);
    }

    @Override
    public String toString() {
        return detail != null ? source + ": " + detail : source;
    }
}
