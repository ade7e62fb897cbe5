package com.soldanor.control.connections;

import com.soldanor.control.sockets.SocketTransport;
import com.soldanor.runtime.FailableTask;
import com.soldanor.runtime.Options;
import com.soldanor.runtime.StreamException;
import com.soldanor.logging.LoggerFactory;

final class ConnectTask extends FailableTask {

    final SocketTransport transport;
    final Listener listener;
    final LoggerFactory loggerFactory;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    ConnectTask(Options options, String name,
            SocketTransport transport,
            Listener listener,
            LoggerFactory loggerFactory) {
        super(options, name);
        this.transport= transport;
        this.listener= listener;
        this.loggerFactory= loggerFactory;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Task implementation
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void execute() throws StreamException {
        boolean isSuccess= false;
        try {
            isSuccess= SessionClient.connect(
                transport.createSocket(), listener,
                transport.getContext(),
                loggerFactory
                );
        } catch (StreamException ignore) {
            // treated as a failed connection below
        }
        try {
            if (isSuccess) {
                SessionClient.bind(
                    transport.getContext(),
                    loggerFactory
                );
                transport.restart();
                return;
            }
            // signal failure
            transport.closeConnection();
        } catch (StreamException e) {
            throw wrap(e);
        }
    }

    // passes the exception through unchanged
    private static StreamException wrap(StreamException e) {
        return e;
    }
}
