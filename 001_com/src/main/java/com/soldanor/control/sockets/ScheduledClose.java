package com.soldanor.control.sockets;

import com.soldanor.control.sockets.channels.ClosableChannel;

import java.util.TimerTask;

/**
 * The put-off close of a connection, checked again once its delay is over.
 */
class ScheduledClose extends TimerTask {

    private final SocketSession session;
    private final ClosableChannel channel;

    ScheduledClose(SocketSession session, ClosableChannel channel) {
        this.session = session;
        this.channel = channel;
    }

    @Override
    public void run() {
        channel.closeScheduled.set(false);
        SocketSession.scheduleClose(session, null);
    }
}
