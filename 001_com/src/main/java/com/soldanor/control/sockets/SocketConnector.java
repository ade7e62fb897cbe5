package com.soldanor.control.sockets;

import com.soldanor.control.connections.ConnectionFailure;
import com.soldanor.logging.LoggerFactory;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * Ends the connects that the channels of outbound connections started.
 */
class SocketConnector {

    static void connect(SocketConnector connector, SocketChannel channel, LoggerFactory log) throws ConnectionFailure {
        try {
            channel.finishConnect();
        } catch (IOException e) {
            log.debugWithError("Connection not made: " + channel, e);
            throw new ConnectionFailure(e);
        }
    }
}
