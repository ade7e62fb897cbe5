package com.soldanor.control.connections;

import com.soldanor.dispatch.buffer.Destination;
import com.soldanor.dispatch.buffer.Pump;
import com.soldanor.dispatch.session.ClientSession;

/**
 * Takes the requests a session reads to the destination of its client.
 */
class Dispatcher extends Pump {

    private final StreamSession session;

    Dispatcher(StreamSession session, ClientSession factory) {
        this.session = session;
    }

    @Override
    public Destination getDestination() {
        return SessionClient.destinationOf(session.getContext());
    }
}
