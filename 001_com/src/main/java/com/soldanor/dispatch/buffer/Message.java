package com.soldanor.dispatch.buffer;

import com.soldanor.dispatch.session.ClientSession;

/**
 * A request read from a stream, on its way to its destination.
 */
public class Message {

    private final ClientSession request;

    public Message(ClientSession request) {
        this.request = request;
    }

    public ClientSession getRequest() {
        return request;
    }
}
