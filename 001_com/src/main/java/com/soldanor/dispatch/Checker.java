package com.soldanor.dispatch;

import com.soldanor.control.sockets.SocketRequest;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.logging.api.StreamStatus;

/**
 * Tells whether a request may go on.
 */
interface Checker {

    boolean accept(ConfigContext context, SocketRequest source, StreamBuffer stream, StreamStatus status, LoggerFactory log);
}
