package com.soldanor.session.buffer;

import com.soldanor.delivery.OutboundMessage;

/**
 * The transport a session's messages go out on, as {@link SubscriptionRequest} sees it: whether it
 * is active, the format of its messages and the queue they go to. Nothing in the code builds one
 * or sets its format.
 */
final class Transport {

    private static int format;

    private final State state = new State();
    private final Output output;

    Transport(Output output) {
        this.output = output;
    }

    static State getState(Transport transport) {
        return transport.state;
    }

    static int getFormat() {
        return format;
    }

    Output getOutput() {
        return output;
    }

    static final class State {

        boolean active;
    }

    interface Output {

        void enqueue(OutboundMessage message);
    }
}
