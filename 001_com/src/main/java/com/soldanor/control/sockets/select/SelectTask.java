package com.soldanor.control.sockets.select;

import com.soldanor.control.sockets.ConnectionStatus;

import java.nio.channels.SocketChannel;

/**
 * An operation on a channel that a selector thread runs when the channel is ready for it: first
 * when it is handed over, then each time the channel is ready again, until it is done.
 */
public abstract class SelectTask {

    public final SocketChannel channel;

    /** The readiness it waits for: a {@code SelectionKey.OP_*} value, or 0 to run once. */
    public final int interest;

    private boolean ended;

    protected SelectTask(SocketChannel channel, int interest) {
        this.channel = channel;
        this.interest = interest;
    }

    /** @return whether this call ends it: true once, for its completion or its cancel. */
    public final synchronized boolean end() {
        if (ended) {
            return false;
        }
        ended = true;
        return true;
    }

    public final synchronized boolean isEnded() {
        return ended;
    }

    /** @return whether it is done; if not, it runs again when the channel is ready. */
    public abstract boolean run();

    /** Ends it without running, its connection closing with {@code status}. */
    public abstract void cancel(ConnectionStatus status);
}
