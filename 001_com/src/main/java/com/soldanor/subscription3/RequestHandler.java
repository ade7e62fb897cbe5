package com.soldanor.subscription3;

import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.client.errors.ProtocolException;
import com.soldanor.dispatch.ConnectionException;
import com.soldanor.dispatch.StreamException;
import com.soldanor.dispatch.encoding.EncodeException;
import com.soldanor.runtime.Checks;

import java.io.IOException;

/**
 * Handles the requests of a subscription command.
 */
public interface RequestHandler {

    Outcome execute(RequestContext context, Request request) throws Checks, StreamException, RequestFailure,
            EncodeException, ProtocolException, IOException, ConnectionException;
}
