package com.soldanor.m.session;

import com.soldanor.async.Operation;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.server.RequestContext;

/**
 * Writes the answers of the sessions' requests.
 */
class Encoder extends Operation {

    /**
     * Starts the answer of the request that created {@code session}: the pump of its updates on the
     * request's stream.
     *
     * @return null: the request goes on
     */
    Outcome startSession(RequestContext request, Session session, Request command) {
        session.startPump();
        return null;
    }
}
