package com.soldanor.async.internal;

import com.soldanor.runtime.Endpoint;
import com.soldanor.runtime.Options;
import com.soldanor.runtime.Scope;

/**
 * Holds an optional session scope for one task, opened around each run and released when the task
 * terminates.
 */
public class ScopeManager {
	// ------------------------------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------------------------------
	// specific context the owning task can be eventually associated with
    private final Endpoint session;
    // short descriptive name of the scope
    private final String name;
    // the scope opened in the associated context, if any
	private volatile Scope handle;
	
	// ------------------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------------------
	/**
	 * Creates and initializes a new {@code ScopeManager} instance.
	 */
	ScopeManager() {
		this.session= null;
		this.name= null;
	}

	/**
	 * Creates and initializes a new {@code ScopeManager} instance associated with the specified
	 * {@code session} and with the specified {@code name}.
	 * 
	 * @param session	specific context to associate with the owning task, or {@code null} if
	 * 					the task is not to be associated with any context
	 * @param name		the short descriptive name of the handle to associate with the task, or
	 * 					{@code null} for an unnamed handle
	 *
	 */
	ScopeManager(Endpoint session, String name) {
		this.session= session;
		this.name= name;
	}
	
	/**
	 * Opens the catchment area associated with the task's context, if any. 
	 */
	private void open() {
		// Each call replaces the stored handle; a handle from an earlier run left unreleased is
		// not exited here.
		if (this.session != null)
			this.handle= Options.openScope(this.session.getOptions(), this.name);
	}
	
	/**
	 * Exits the catchment area opened by {@link #open()}, also releasing it on failure.
	 * 
	 * @param success	set to {@code false} if the execution has failed and the handle is to be released
	 */
	private void close(boolean success) {
		if (this.handle != null) {
			// The handle is always exited; on success it stays held until release.
			this.handle.exit();
			
			if (!success)
				this.handle.release();			
		}
	}
	
	/**
	 * Force the handler of the task to be released.
	 */
	private void release() {
		// Can run after a failed close has already released the handle, so a handle may be
		// released twice.
		if (this.handle != null)
			this.handle.release();			
	}

	final void runWithScope(Runnable runnable) {
		// Opened before try, so if open throws nothing is closed.
		open();
		
		boolean success= false;
		
		try {
			runnable.run();

			// normal completion
			success= true;
		} finally {
			// release the catchment area based on the success of the dispatch
			close(success);
		}
	}
	
	/**
	 * Releases the catchment area associated with the task on termination.
	 */
	static void releaseOf(ScopeManager task) {
		// Static so the task classes can release without access to the private method.
		task.release();
	}
}
