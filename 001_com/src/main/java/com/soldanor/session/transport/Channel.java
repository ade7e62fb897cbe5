package com.soldanor.session.transport;

import com.soldanor.logging.LogTarget;
import com.soldanor.logging.api.LogRecord;
import com.soldanor.session.Batch;
import com.soldanor.engine.Message;
import com.soldanor.protocol.ProtocolContext;
import com.soldanor.session.cache.Session;

public interface Channel {

    ProtocolContext getContext();

    LogTarget getSource();

    boolean isReady();

    boolean isOpen();

    Batch range(long id, long address);

    Message value(float rate);

    Message count(long value, boolean exclusive);

    /**
     * Returns a controller bound to the given session state.
     */
    SessionController wrap(Session state);

    boolean isActive();

    boolean isClosed();

    boolean isSecure();

    Message bytes(byte[] data, LogRecord log);
}
