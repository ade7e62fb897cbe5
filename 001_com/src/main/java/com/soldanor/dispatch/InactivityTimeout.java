package com.soldanor.dispatch;

import com.soldanor.control.sockets.RequestInfo;
import com.soldanor.init.ConfigManager;
import com.soldanor.server.ClientConnection;
import com.soldanor.server.RequestTracker;

/**
 * How long a session's stream may go without activity, from the settings (0 for no limit).
 */
public final class InactivityTimeout {

    private InactivityTimeout() {
    }

    public static long compute(ClientConnection connection, RequestInfo.Endpoint endpoint, RequestTracker tracker) {
        return ConfigManager.getLong("sessions.inactivity_timeout", 0L);
    }
}
