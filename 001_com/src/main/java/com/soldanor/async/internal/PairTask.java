package com.soldanor.async.internal;

import com.soldanor.async.DoubleErrorTask;
import com.soldanor.runtime.Endpoint;

/**
 * The double-error base class for runnable tasks bound to an optional session handle.
 */
public abstract class PairTask<E1 extends Exception, E2 extends Exception>
	extends DoubleErrorTask<E1, E2> implements Runnable {
	// holder of the session handle, if present
    private final ScopeManager state;
    
    /**
     * Creates a new base instance.
     */
    public PairTask() {
        // No session: the scope operations do nothing.
        this.state= new ScopeManager();
    }
    
    /**
     * Creates a new base instance associated with the specified session and
     * associated with the specified name.
     * 
     * @param session   the session to which this task is associated, or null
     *            if this task is not to be associated with any session
     * @param name      the short descriptive name of the handle to associate with
     *            this task, or null for an unnamed handle
     */
    public PairTask(Endpoint session, String name) {
        this.state= new ScopeManager(session, name);
    }

    @Override
    protected final void execute() {
        // Any exception from run also releases the handle before propagating.
        this.state.runWithScope(this);
    }

    @Override
    public void complete() {
        ScopeManager.releaseOf(this.state);
        // Releases the scope first, then lets the base class record completion.
        super.complete();
    }

    @Override
    public void fail(Exception error) {
        ScopeManager.releaseOf(this.state);
        // Releases the scope first, then lets the base class record the failure.
        super.fail(error);
    }

    @Override
    public void fail(Throwable error) {
        ScopeManager.releaseOf(this.state);
        // Same release-then-report order as the other failure path.
        super.fail(error);
    }
}
