/*
 * Passes a rate, narrowed from double to float, to the meter of the manager's pipeline along with
 * the settings' limit. It then flushes the pipeline and stores the result in the first slot of a
 * caller-supplied array.
 */
package com.soldanor.j.cache;

class RateUpdateTask extends ManagedTask {

    final SessionManager owner;
    final double rate;
    final boolean[] results;

    RateUpdateTask(SessionManager owner, double rate, boolean[] results) {
        super(owner);
        this.owner = owner;
        this.rate = rate;
        this.results = results;
    }

    @Override
    public void execute() {
        SessionManager.getPipeline(owner).getMeter().update((float)this.rate, SessionManager.getSettings(owner).getLimit());
        this.results[0] = SessionManager.getPipeline(owner).flush(true);
    }
}
