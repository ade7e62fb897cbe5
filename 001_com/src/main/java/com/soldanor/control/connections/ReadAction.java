package com.soldanor.control.connections;

import java.io.IOException;
import java.util.TimerTask;

/**
 * Closes the channel of a {@link SocketHandshake} whose header is still being read when the
 * timeout expires, so that the blocked read ends.
 */
final class ReadAction extends TimerTask {

    private final SocketHandshake handshake;

    ReadAction(SocketHandshake handshake) {
        this.handshake = handshake;
    }

    @Override
    public void run() {
        if (SocketHandshake.getCurrentBuffer(handshake) != null) {
            try {
                SocketHandshake.getChannel(handshake).close();
            } catch (IOException e) {
                // the read fails anyway
            }
        }
    }
}
