/*
 * A task that runs SocketConnector.connect for one SocketChannel on behalf of its owning
 * connector, passing along the logger.
 */
package com.soldanor.control.sockets;

import com.soldanor.control.connections.ConnectionFailure;
import com.soldanor.runtime.BaseTask;
import com.soldanor.runtime.Options;
import com.soldanor.logging.LoggerFactory;

import java.nio.channels.SocketChannel;

class ChannelConnectTask extends BaseTask {
    final SocketConnector owner;
    final SocketChannel channel;
    final LoggerFactory log;

    ChannelConnectTask(SocketConnector owner, Options options, String tag, SocketChannel channel, LoggerFactory log) {
        super(options, tag);
        this.owner = owner;
        this.channel = channel;
        this.log = log;
    }

    @Override
    public void run() {
        try {
            // A ConnectionFailure from connect is caught and dropped here, so run returns normally
            // and nothing reaches the thread running the task.
            SocketConnector.connect(owner, channel, log);
        } catch (ConnectionFailure error) {
        }
    }
}
