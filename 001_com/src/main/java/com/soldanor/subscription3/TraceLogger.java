package com.soldanor.subscription3;

import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.dispatch.StreamBuffer;
import com.soldanor.logging.api.LoggerProvider;

import java.util.ArrayList;

/**
 * Dispatches the entries of a subscribe request to the command. The entries reach the command
 * through {@link SubscribeCommand#doSubscribeItem} and {@link SubscribeCommand#doSubscribeWithListener},
 * which read the request context, listener and channel of each entry; nothing in the tree gives
 * an entry those, so nothing is dispatched here.
 */
final class TraceLogger {

    private TraceLogger() {
    }

    static TraceLogger getInstance(Class<TraceLogger> type) {
        return new TraceLogger();
    }

    /**
     * @return null: the request goes on
     */
    Outcome dispatch(ArrayList entries, StreamBuffer buffer, LoggerProvider plan, Request request) {
        return null;
    }
}
