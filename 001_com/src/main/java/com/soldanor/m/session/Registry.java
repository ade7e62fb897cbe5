package com.soldanor.m.session;

import com.soldanor.control.ServiceRegistry;
import com.soldanor.control.sockets.SessionAuthenticator;
import com.soldanor.logging.api.BaseSession;
import com.soldanor.runtime.Options;

/**
 * The service that the requests on the sessions' connections register with. What it keeps of them
 * can't be read from its callers: nothing here.
 */
public class Registry extends ServiceRegistry {

    public Registry() throws InitException {
        super("sessions");
    }

    /** Registers the connection {@code session} of a request, with its authenticator and options. */
    void register(SessionAuthenticator authenticator, BaseSession session, Options options) {
    }
}
