package com.soldanor.logback_bridge;

import java.net.InetAddress;

/**
 * Tells whether the arguments of a log line involve a client IP.
 */
public interface IPMatchChecker {

    /**
     * @return null if the arguments hold no IP to judge.
     */
    Boolean isMatchingIP(InetAddress address, Object[] args, boolean usePreferred);

    /**
     * @return null if the arguments hold no session to judge.
     */
    Boolean isMatchingSessionCreatorIP(InetAddress address, Object[] args, boolean usePreferred);
}
