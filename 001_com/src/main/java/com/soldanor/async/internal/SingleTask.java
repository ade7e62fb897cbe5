/*
 * Binds a TaskBase to an optional session scope: execute runs this task inside
 * ScopeManager.runWithScope, while complete and both fail overloads release the scope before
 * passing on to TaskBase.
 */
package com.soldanor.async.internal;

import com.soldanor.async.TaskBase;
import com.soldanor.runtime.Endpoint;

public abstract class SingleTask extends TaskBase implements Runnable {
	// holder of the session handle, if present
	private final ScopeManager state;

	public SingleTask() {
		this.state= new ScopeManager();
	}

	public SingleTask(Endpoint session, String name) {
		this.state= new ScopeManager(session, name);
	}
	
	@Override
	protected final void execute() {
		this.state.runWithScope(this);
	}

	@Override
	public void complete() {
		// The scope is released before completion is reported, and releaseOf does nothing when no
		// scope was opened.
		ScopeManager.releaseOf(this.state);
		
		super.complete();
	}
	
	@Override
	public void fail(Exception error) {
		ScopeManager.releaseOf(this.state);
		
		super.fail(error);
	}
	
	@Override
	public void fail(Throwable error) {
		ScopeManager.releaseOf(this.state);
		
		super.fail(error);
	}
	
}
