package com.soldanor.dispatch.buffer;

/**
 * Where the requests read from a stream go.
 */
public interface Destination {

    /**
     * @param clientName the name of the client the stream comes from
     */
    void deliver(Message message, String clientName);
}
