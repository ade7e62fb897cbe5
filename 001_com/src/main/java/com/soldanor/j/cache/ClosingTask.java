/*
 * Tears down a session's connection-side state as one scheduled task. It clears the connection
 * slot, records the event there and resets the pipeline, in that order, and then applies the given
 * active flag to the session.
 */
package com.soldanor.j.cache;

import com.soldanor.session.cache.SessionEvent;

class ClosingTask extends ManagedTask {

    final Session owner;
    final SessionEvent event;
    final boolean active;

    ClosingTask(Session owner, SessionManager scope, SessionEvent event, boolean active) {
        super(scope);
        this.owner = owner;
        this.event = event;
        this.active = active;
    }

    @Override
    public void execute() {
        Session.getConnectionSlot(owner).assign(null, false);

        Session.getConnectionSlot(owner).recordEvent(event);
        Session.getPipeline(owner).reset();

        Session.applyState(owner, active);
    }

}
