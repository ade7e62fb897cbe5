package com.soldanor.session.transport;

import com.soldanor.logging.LogTarget;
import com.soldanor.logging.api.LogRecord;
import com.soldanor.session.Batch;
import com.soldanor.session.Frame;
import com.soldanor.session.cache.Session;

public interface Channel {

    LogTarget getSource();

    boolean isReady();

    boolean isOpen();

    Batch range(long id, long address);

    Frame value(float rate);

    Frame count(long value, boolean exclusive);

    /**
     * Returns a controller bound to the given session state.
     */
    SessionController wrap(Session state);

    boolean isActive();

    boolean isClosed();

    boolean isSecure();

    Frame bytes(byte[] data, LogRecord log);
}
