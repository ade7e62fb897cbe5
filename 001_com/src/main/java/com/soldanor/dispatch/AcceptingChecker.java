package com.soldanor.dispatch;

import com.soldanor.logging.LoggerFactory;
import com.soldanor.control.sockets.SocketRequest;
import com.soldanor.logging.api.StreamStatus;

class AcceptingChecker implements Checker {
    
    public static CheckerFactory defaultFactory = new AcceptingCheckerFactory();

    public AcceptingChecker() {}

    @Override
    public boolean accept(ConfigContext context, SocketRequest source, StreamBuffer stream, StreamStatus status, LoggerFactory log) {
        return true;
    }
}
