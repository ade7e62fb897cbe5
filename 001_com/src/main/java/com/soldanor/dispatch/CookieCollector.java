package com.soldanor.dispatch;

import com.soldanor.control.sockets.ConnectionSettings;
import com.soldanor.dispatch.http.HttpExchange;
import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.logging.LoggerFactory;

/**
 * The cookies that the answer to a request sets: the server keeps none for its clients.
 */
public final class CookieCollector {

    private CookieCollector() {
    }

    /** @return how many cookies the answer sets */
    public static int collect(ClientSession session, ConnectionSettings settings, HttpExchange exchange, LoggerFactory log) {
        return 0;
    }
}
