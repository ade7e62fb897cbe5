package com.soldanor.dispatch;

import com.soldanor.control.sockets.Transport;
import com.soldanor.dispatch.session.ClientSession;

/**
 * The rules that give a request's session another name than its own, by the transport it comes on.
 * The transport tells nothing yet that they could go by, so neither applies.
 */
public final class SessionRules {

    private SessionRules() {
    }

    public static boolean isRestricted(ClientSession session, Transport transport) {
        return false;
    }

    public static boolean isLimited(ClientSession session, Transport transport) {
        return false;
    }
}
