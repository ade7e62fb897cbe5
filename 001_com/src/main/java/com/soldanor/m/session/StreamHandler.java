package com.soldanor.m.session;

import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.control.sockets.StreamCallback;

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

    /**
     * Hands {@code callback} to the listener of the write going on, if it takes it; none here does.
     *
     * @return false: the caller installs the callback itself
     */
    public boolean forwardListener(StreamCallback callback) {
        return false;
    }
}
