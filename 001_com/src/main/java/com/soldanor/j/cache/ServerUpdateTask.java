/*
 * Applies a server update to a session as one scheduled task. A non-null timestamp is passed to
 * the pipeline's meter. The update's active flag is applied to the session only while the pipeline
 * reports itself active.
 */
package com.soldanor.j.cache;

import com.soldanor.subscription2.ServerUpdate;

class ServerUpdateTask extends ManagedTask {

    final Session owner;
    final ServerUpdate update;

    ServerUpdateTask(Session owner, SessionManager scope, ServerUpdate update) {
        super(scope);
        this.owner = owner;
        this.update = update;
    }

    @Override
    public void execute() {
        Long timestamp = this.update.timestamp;
        if (timestamp != null) {
            Session.getPipeline(owner).getMeter().update(timestamp.longValue());
        }

        if (Session.getPipeline(owner).isActive())
            Session.applyState(owner, this.update.active);
    }
}
