package com.soldanor.dispatch;

import com.soldanor.control.sockets.ConnectionSettings;
import com.soldanor.dispatch.http.HttpExchange;
import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.logging.LoggerFactory;

/**
 * Whether the answer to a request sets cookies.
 */
public final class CookiePolicy {

    private CookiePolicy() {
    }

    /** Only where the answer can carry them (see {@link CookieCollector}). */
    public static boolean shouldSendCookies(ClientSession session, ConnectionSettings settings, HttpExchange exchange, LoggerFactory log) {
        return exchange.getResponse().canSendCookies();
    }
}
