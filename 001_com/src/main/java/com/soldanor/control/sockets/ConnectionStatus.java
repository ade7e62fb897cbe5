package com.soldanor.control.sockets;

import java.util.function.Supplier;

/**
 * Why a connection closed: the error or side that closed it and its detail, as the socket
 * statistics count them.
 */
public final class ConnectionStatus {

    /** A failure of no known cause. */
    public static final ConnectionStatus FAILED = new ConnectionStatus(IllegalStateException.class.getName(), null);

    /** Gives the status of a failure of no known cause. */
    public static final Supplier<ConnectionStatus> DEFAULT_FAILURE = () -> FAILED;

    public final String source;
    public final String detail;

    public ConnectionStatus(String source, String detail) {
        this.source = source;
        this.detail = detail;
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
