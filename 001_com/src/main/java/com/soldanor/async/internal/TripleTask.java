package com.soldanor.async.internal;

import com.soldanor.async.TripleErrorTask;
import com.soldanor.runtime.Endpoint;

/** 
 * The triple-error base class for runnable tasks bound to an optional session handle.
 */
public abstract class TripleTask<E1 extends Exception, E2 extends Exception, E3 extends Exception>
	extends TripleErrorTask<E1, E2, E3> implements Runnable {
	// -------------------------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------------------------
	// holder of the session handle, if present
	private final ScopeManager state;
	
	// -------------------------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------------------------
	/** 
	 * Creates a new base instance.
	 */
	public TripleTask() {
		// No session, so the scope steps do nothing.
		this.state= new ScopeManager();
	}
	
	/** 
	 * Creates a new base instance associated with the specified session and associated with
	 * 	the specified name.
	 * 
	 * @param session		the session to which this task is associated, or {@code null} if this
	 * 						task is not to be associated with any session
	 * @param name			the short descriptive name of the handle to associate with this task,
	 * 						or {@code null} for an unnamed handle
	 */
	public TripleTask(Endpoint session, String name) {
		// A scope is opened only when session is non-null.
		this.state= new ScopeManager(session, name);
	}
	
	// -------------------------------------------------------------------------------------------
	// TripleErrorTask
	// -------------------------------------------------------------------------------------------
	/** 
	 * @see TripleErrorTask#execute() 
	 */
	@Override
	protected final void execute() {
		// The handle is released if run throws.
		this.state.runWithScope(this);
	}
	
	/** 
	 * @see TripleErrorTask#complete() 
	 */
	@Override
	public void complete() {
		ScopeManager.releaseOf(this.state);
		// The scope is dropped before the base class marks completion.
		super.complete();
	}
	
	/** 
	 * @see TripleErrorTask#fail(Exception) 
	 */
	@Override
	public void fail(Exception error) {
		ScopeManager.releaseOf(this.state);
		// The scope is dropped before the failure is reported.
		super.fail(error);
	}
	
	/** 
	 * @see TripleErrorTask#fail(Throwable) 
	 */
	@Override
	public void fail(Throwable error) {
		ScopeManager.releaseOf(this.state);
		// Same order for throwable failures.
		super.fail(error);
	}
	
	/** 
	 * Fails the task with {@code error}; nothing here tries it again.
	 */
	public void retry(Exception error) {
		fail(error);
	}
	
	/** 
	 * Fails the task with {@code error}, which ends what it was doing.
	 */
	public void abort(Exception error) {
		fail(error);
	}
	
}
