package com.soldanor.buffer;

import com.soldanor.control.sockets.ConnectionStatus;

/**
 * The watch a {@link WarnTimerTask} keeps on a channel: while active when the timer fires, the
 * channel is closed for its cause. Nothing in the code starts one: it holds only what the task
 * reads.
 */
final class Watchdog {

    final SessionChannel channel;
    private final ConnectionStatus cause;
    private volatile boolean active;

    Watchdog(SessionChannel channel, ConnectionStatus cause) {
        this.channel = channel;
        this.cause = cause;
    }

    boolean isActive() {
        return active;
    }

    static ConnectionStatus getCause(Watchdog watchdog) {
        return watchdog.cause;
    }
}
