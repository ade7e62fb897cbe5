package com.soldanor.m.session;

import com.soldanor.control.sockets.StreamCallback;
import com.soldanor.runtime.Checks;
import com.soldanor.session.SessionException;

/**
 * A session that send operations send on: its stream, and the transport that sends what the
 * stream holds. The path that makes one is not here.
 */
public class Subscription {

    /** Sends what a stream holds. */
    public interface Transport {

        void send(StreamHandler stream, boolean flush) throws SessionException, Checks;
    }

    final StreamHandler stream;
    final Transport transport;

    public Subscription(StreamHandler stream, Transport transport) {
        this.stream = stream;
        this.transport = transport;
    }

    /**
     * @return the callback told how the answer to request {@code requestId} of {@code session},
     *         written on {@code stream}, goes; StreamCallback asks nothing of it
     */
    static StreamCallback createCallbackFor(Subscription session, StreamHandler stream, int requestId) {
        return new StreamCallback() { };
    }
}
