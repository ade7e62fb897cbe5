package com.soldanor.control.sockets;

import com.soldanor.control.sockets.select.SelectTask;

import java.nio.channels.SocketChannel;

/**
 * A control operation of a connection, run in turn with its writes.
 */
class ControlTask extends SelectTask {

    private final SocketSession session;
    private final ControlMessage control;

    ControlTask(SocketSession session, SocketChannel channel, ControlMessage control) {
        super(channel, 0);
        this.session = session;
        this.control = control;
    }

    private boolean finish() {
        return SocketSession.getPendingRequests(session).done(this);
    }

    @Override
    public boolean run() {
        if (finish()) {
            control.execute();
        }
        return true;
    }

    @Override
    public void cancel(ConnectionStatus status) {
        finish();
    }
}
