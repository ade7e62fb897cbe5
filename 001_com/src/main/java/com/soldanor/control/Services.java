package com.soldanor.control;

import com.soldanor.logging.Logger;
import com.soldanor.logging.LoggerFactory;

/**
 * Helpers of the licence check: the licence servers' endpoints, the check of the server a reply
 * names, and the logger of the check.
 */
final class Services {

    private static final Logger logger = LoggerFactory.getLogger(Services.class.getName());

    /**
     * The licence server at the IPv4 {@code address}; {@code spec} is its name, followed by
     * <code>:port</code> when it gives one.
     */
    static Endpoint endpoint(String spec, long address) {
        int colon = spec.lastIndexOf(':');
        String host = (address >>> 24 & 0xff) + "." + (address >>> 16 & 0xff) + "." + (address >>> 8 & 0xff) + "."
            + (address & 0xff);
        return new Endpoint(colon < 0 ? spec : spec.substring(0, colon), host, colon < 0 ? "" : spec.substring(colon + 1));
    }

    /** Whether the server a licence reply names is the licence server it was asked of. */
    static boolean matches(String serverId, String serverAddress) {
        return serverId != null && serverId.equals(serverAddress);
    }

    static Logger getLogger() {
        return logger;
    }
}
