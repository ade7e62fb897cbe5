/*
 * Adds an entry to a session's pipeline and flushes it, as one task run under a SessionManager
 * scope. The flush result goes into the first slot of a caller-supplied array, which the caller
 * reads after the task runs.
 */
package com.soldanor.j.cache;

class ActivationTask extends ManagedTask {

    final Session owner;
    final QueueEntry entry;
    final boolean[] results;

    ActivationTask(Session owner, SessionManager scope, QueueEntry entry, boolean[] results) {
        super(scope);
        this.owner = owner;
        this.entry = entry;
        this.results = results;
    }

    @Override
    public void execute() {
        Session.getPipeline(owner).add(this.entry);
        this.results[0] = Session.getPipeline(owner).flush(true);
    }
}
