package com.soldanor.control.connections;

import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.runtime.Options;

class ForwardingSession extends StreamSession {

    final StartTask owner;

    ForwardingSession(StartTask initializer, SessionClient connector,
            ClientSession factory, String clientName, Options options) {
        super(connector, factory, clientName, options);
        owner= initializer;
    }

    @Override
    public void register() {
        SessionClient.sessionsOf(owner.owner).add(this);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }
}
