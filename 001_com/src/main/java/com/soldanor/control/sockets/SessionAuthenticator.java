package com.soldanor.control.sockets;

import com.soldanor.init.Initializer;

/**
 * The authentication of the sessions of a listener: one per listener, named after it, and one per
 * request made from it.
 */
public final class SessionAuthenticator {

    public final String name;

    private SessionAuthenticator(String name) {
        this.name = name;
    }

    /** The authenticator of the listener {@code name}, described by {@code context} in the log. */
    public static SessionAuthenticator create(String name, String context, Initializer log) {
        log.debug("Session authentication on " + name + context);
        return new SessionAuthenticator(name);
    }

    /** The authenticator of a request made on the listener of {@code listener}. */
    public static SessionAuthenticator create(SessionAuthenticator listener) {
        return listener == null ? null : new SessionAuthenticator(listener.name);
    }
}
