package com.soldanor.server;

import com.soldanor.m.session.StreamHandler;

/**
 * Follows a session request: the clock it is timed by and the stream it answers on, once attached.
 */
public class RequestTracker {

    private volatile StreamHandler stream;

    /**
     * Attaches the stream that answers the request on {@code connection}, for a session being created
     * or bound.
     */
    public void attach(StreamHandler stream, ClientConnection connection, boolean bind, ProtocolState protocol) {
        this.stream = stream;
    }

    public long now() {
        return System.currentTimeMillis();
    }
}
