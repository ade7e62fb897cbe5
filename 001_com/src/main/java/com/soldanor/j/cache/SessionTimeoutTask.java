/*
 * Handles a timeout for one connection. The slot is cleared and the listener told of the loss only
 * if the session's slot still holds that same connection, so a timeout for a connection already
 * replaced does nothing.
 */
package com.soldanor.j.cache;

import com.soldanor.session.transport.TransportConnection;

class SessionTimeoutTask extends ManagedTask {

    final Session owner;
    final TransportConnection connection;

    SessionTimeoutTask(Session owner, SessionManager scope, TransportConnection connection) {
        super(scope);
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public void execute() {
        if (Session.getConnectionSlot(owner).holds(this.connection)) {
            Session.getConnectionSlot(owner).assign(null, false);

            Session.getListener(owner).onConnectionLost();
        }
    }

}
