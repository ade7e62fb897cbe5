package com.soldanor.server;

import com.soldanor.control.sockets.RequestInfo;
import com.soldanor.logging.LoggerFactory;

/**
 * A session request as the session binder takes it: where it came from, its protocol side, its
 * tracker, its connection and its log.
 */
public class RequestContext {

    public final RequestInfo requestInfo;
    public final ProtocolState protocol;
    public final RequestTracker tracker;
    public final ClientConnection connection;
    private final LoggerFactory logger;

    public RequestContext(RequestInfo requestInfo, ProtocolState protocol, RequestTracker tracker,
            ClientConnection connection, LoggerFactory logger) {
        this.requestInfo = requestInfo;
        this.protocol = protocol;
        this.tracker = tracker;
        this.connection = connection;
        this.logger = logger;
    }

    public LoggerFactory getLogger() {
        return logger;
    }
}
