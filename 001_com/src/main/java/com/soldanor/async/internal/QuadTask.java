package com.soldanor.async.internal;

import com.soldanor.async.QuadErrorTask;
import com.soldanor.runtime.Endpoint;

/**
 * The quad-error base class for runnable tasks bound to an optional session handle.
 */
public abstract class QuadTask<E1 extends Exception, E2 extends Exception, E3 extends Exception, E4 extends Exception>
	extends QuadErrorTask<E1, E2, E3, E4> implements Runnable {
    // holder of the session handle, if present
    final ScopeManager state;

    /**
     * Creates a new base instance.
     */
    public QuadTask() {
        // No session: scope handling does nothing.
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
    public QuadTask(Endpoint session, String name) {
        // The scope is opened at each execute if session is non-null.
        this.state= new ScopeManager(session, name);
    }

    /**
     * @see QuadErrorTask#execute()
     */
    @Override
    protected final void execute() {
        // If run throws, the handle is released before the exception propagates.
        this.state.runWithScope(this);
    }

    /**
     * @see QuadErrorTask#complete() 
     */
    @Override
    public void complete() {
        ScopeManager.releaseOf(this.state);

        // The scope is released before completion is reported.
        super.complete();
    }

    /**
     * @see QuadErrorTask#fail(Exception) 
     */
    @Override
    public void fail(Exception error) {
        ScopeManager.releaseOf(this.state);

        // The scope is released before the failure is reported.
        super.fail(error);
    }

    /**
     * @see QuadErrorTask#fail(Throwable) 
     */
    @Override
    public void fail(Throwable error) {
        ScopeManager.releaseOf(this.state);

        // Same for throwable failures.
        super.fail(error);
    }
	
}
