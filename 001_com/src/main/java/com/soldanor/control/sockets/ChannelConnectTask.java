package com.soldanor.control.sockets;

import com.soldanor.control.connections.ConnectionFailure;
import com.soldanor.runtime.BaseTask;
import com.soldanor.runtime.Options;
import com.soldanor.logging.LoggerFactory;

import java.nio.channels.SocketChannel;

class ChannelConnectTask extends BaseTask {
    final SocketConnector owner;
    final SocketChannel channel;
    final LoggerFactory listener;

    ChannelConnectTask(SocketConnector lock, Options options, String tag, SocketChannel channel, LoggerFactory listener) {
        super(options, tag);
        this.owner = lock;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            SocketConnector.connect(owner, channel, listener);
        } catch (ConnectionFailure error) {
        }
    }
}
