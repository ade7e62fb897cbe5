package com.soldanor.async.internal;

import com.soldanor.async.SingleErrorTask;
import com.soldanor.runtime.Endpoint;

/** 
 * <p> The single-error base class for runnable tasks bound to an optional session handle. </p>
 */
public abstract class AbstractTask<E1 extends Exception> extends SingleErrorTask<E1> implements Runnable {
	// -------------------------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------------------------
	// holder of the session handle, if present
	private final ScopeManager state;
	
	// -------------------------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------------------------
	/** 
	 * <p> Creates a new base instance. </p>
	 */
	public AbstractTask() {
		// No session: the manager holds no handle, so opening, closing and releasing all do
		// nothing.
		this.state= new ScopeManager();
	}
	
	/** 
	 * <p> Creates a new base instance associated with the specified session and associated with
	 * 	the specified name. </p>
	 * 
	 * @param session		the session to which this task is associated, or {@code null} if this
	 * 						task is not to be associated with any session
	 * @param name			the short descriptive name of the handle to associate with this task,
	 * 						or {@code null} for an unnamed handle
	 */
	public AbstractTask(Endpoint session, String name) {
		this.state= new ScopeManager(session, name);
	}
	
	// -------------------------------------------------------------------------------------------
	// SingleErrorTask
	// -------------------------------------------------------------------------------------------
	/** 
	 * @see SingleErrorTask#execute() 
	 */
	@Override
	protected final void execute() {
		// Runs this task inside its scope; if run throws, the handle is also released.
		this.state.runWithScope(this);
	}
	
	/** 
	 * @see SingleErrorTask#complete() 
	 */
	@Override
	public void complete() {
		// The handle is released before the base class terminates the task, so no listener runs
		// while it is still held.
		ScopeManager.releaseOf(this.state);
	
		super.complete();
	}
	
	/** 
	 * @see SingleErrorTask#fail(Exception) 
	 */
	@Override
	public void fail(Exception error) {
		// Same order as complete: the scope is dropped before the failure is recorded.
		ScopeManager.releaseOf(this.state);
	
		super.fail(error);
	}
	
	/** 
	 * @see SingleErrorTask#fail(Throwable) 
	 */
	@Override
	public void fail(Throwable error) {
		// Same order as complete: the scope is dropped before the failure is recorded.
		ScopeManager.releaseOf(this.state);
	
		super.fail(error);
	}
}
