package com.soldanor.control.sockets;

import java.io.IOException;

/**
 * Raised on a connection that can no longer be read or written, with the status that closed it.
 */
public class ConnectionException extends IOException {

    private static final long serialVersionUID = 1L;

    /** Obfuscator's predicate holder: its callers go on as their comments say while it is not null. */
    private static final String marker = "";

    public final ConnectionStatus status;

    public ConnectionException(String message, ConnectionStatus status) {
        super(message);
        this.status = status;
    }

    /** The status of the connection that failed with {@code e}. */
    public static ConnectionStatus statusOf(IOException e) {
        if (e instanceof ConnectionException) {
            return ((ConnectionException) e).status;
        }
        return new ConnectionStatus(e.getClass().getName(), e.getMessage());
    }

    /** {@code cause} as a connection failure, with its status. */
    public static Throwable classify(IOException cause) {
        if (cause instanceof ConnectionException) {
            return cause;
        }
        ConnectionException e = new ConnectionException(cause.getMessage(), statusOf(cause));
        e.initCause(cause);
        return e;
    }

    public static String currentLockId() {
        return marker;
    }

    public static String lastMessage() {
        return marker;
    }

    public static String getText() {
        return marker;
    }

    public static String getFlag() {
        return marker;
    }

    public static String captureContext() {
        return marker;
    }
}
