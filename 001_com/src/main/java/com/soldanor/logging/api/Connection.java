/*
 * Declares what a connection offers: flushing, timestamp updates keyed by a cache event, access to
 * the FlagSet callback, request submission that may throw Checks, delay computation and status
 * retrieval.
 */
package com.soldanor.logging.api;

import com.soldanor.control.sockets.SessionAuthenticator;
import com.soldanor.engine.Message;
import com.soldanor.engine.cache.CacheEvent;
import com.soldanor.j.cache.Markers;
import com.soldanor.session.transport.FlagSet;
import com.soldanor.runtime.Checks;

public interface Connection {

    void flush();

    void updateTimestamp(CacheEvent ev, long timeout);

    FlagSet getCallback();

    void setCallback(FlagSet mon);

    Markers getSession();

    void submitRequest(SessionAuthenticator query, BaseSession ch, String val) throws Checks;

    long computeDelay(long delay);

    Message getStatus();
}
