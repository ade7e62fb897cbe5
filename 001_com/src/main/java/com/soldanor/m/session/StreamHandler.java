package com.soldanor.m.session;

import com.soldanor.control.sockets.ConnectionListener;

/**
 * Writes a session's answers out on its connection, as its I/O tasks drive it.
 */
public abstract class StreamHandler {

    /**
     * Writes out what is pending.
     *
     * @return true if the write goes on, and {@code listener} is told when it ends.
     */
    public abstract boolean processData(boolean flag, ConnectionListener listener);

    public abstract void flush();

    public abstract boolean isClosing();

    /**
     * @return true if a session may be created on this stream while another of the same client is up.
     */
    public abstract boolean allowsDuplicates();
}
