package com.soldanor.subscription3;

import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.dispatch.StreamBuffer;
import com.soldanor.logging.api.LoggerProvider;

import java.util.ArrayList;

/**
 * Dispatches the entries of a subscribe request to the command, in turn, for the request and the
 * session its options name. The answers of the entries (their listener and channel) would be
 * written by the request's plan, which nothing here makes: an entry that fails fails the request.
 */
final class TraceLogger {

    private TraceLogger() {
    }

    static TraceLogger getInstance(Class<TraceLogger> type) {
        return new TraceLogger();
    }

    /**
     * @return null: the request goes on
     * @throws RequestFailure with the failure of an entry, after the entries before it are done
     */
    Outcome dispatch(ArrayList entries, StreamBuffer buffer, LoggerProvider plan, Request request) throws RequestFailure {
        for (Object item : entries) {
            SubscriptionEntry2 entry = (SubscriptionEntry2) item;
            entry.context = entry.options.getRequest();
            entry.session = entry.context.getSession();
            try {
                if (!SubscribeCommand.doSubscribeItem(entry)) {
                    SubscribeCommand.doSubscribeWithListener(entry, null);
                }
            } catch (Exception e) {
                throw new RequestFailure(e);
            }
        }
        return null;
    }
}
