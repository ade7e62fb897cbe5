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
     * Starts the answer of the request that created {@code session}. What it writes can't be read
     * from its one caller: nothing here.
     *
     * @return null: the request goes on
     */
    Outcome startSession(RequestContext request, Session session, Request command) {
        return null;
    }
}
