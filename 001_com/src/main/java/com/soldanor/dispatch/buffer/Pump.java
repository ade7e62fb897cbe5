package com.soldanor.dispatch.buffer;

import com.soldanor.dispatch.session.ClientSession;

/**
 * Takes the requests read from a stream, one at a time, to their destination, until it is stopped
 * by a failure.
 */
public abstract class Pump {

    private volatile Throwable failure;

    /**
     * @return the request {@code handler} read, or null if it read none
     */
    public Message parse(RequestHandler handler) {
        ClientSession request = handler.getRequest();
        return request == null ? null : new Message(request);
    }

    /** Takes {@code message} on its way to the destination. */
    public void accept(Message message) {
    }

    public boolean isStopped() {
        return failure != null;
    }

    /** Stops the dispatch for {@code cause}. */
    public void abort(Throwable cause) {
        failure = cause;
    }

    public abstract Destination getDestination();
}
