package com.soldanor.async.internal;

import com.soldanor.async.Interceptor;
import com.soldanor.runtime.Endpoint;
import com.soldanor.runtime.Options;
import com.soldanor.runtime.Scope;

/** 
 * Individual <i>task</i> in a <i>chain of methods</i> that may be associated with a session, whose
 * scope is held while the dispatch is pending.
 */
public abstract class ScopedTask extends Interceptor {
	// ------------------------------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------------------------------
	// specific context this task can be eventually associated with
    final Endpoint session;
    // short descriptive name of the scope
    final String name;
    // the scope opened in the associated context, if any
	private volatile Scope handle;
	
	// ------------------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------------------
	/**
	 * Creates and initializes a new {@code ScopedTask} instance.
	 */
	ScopedTask() {
		// With no session, acquire opens nothing and release and abort do nothing.
		this.session= null;
		this.name= null;
	}

	/**
	 * Creates and initializes a new {@code ScopedTask} instance associated with the specified
	 * {@code session} and with the specified {@code name}.
	 * 
	 * @param session	specific context to associate with this task, or {@code null} if
	 * 					this task is not to be associated with any context
	 * @param name		the short descriptive name of the handle to associate with this task, or
	 * 					{@code null} for an unnamed handle
	 *
	 */
	ScopedTask(Endpoint session, String name) {
		this.session= session;
		this.name= name;
	}
	
	/**
	 * Opens the catchment area associated with the task's context, if any. 
	 */
	void acquire() {
		// Stores the handle only when there is a session; a later acquire replaces an earlier
		// handle without exiting it.
		if (this.session != null)
			this.handle= Options.openScope(this.session.getOptions(), this.name);
	}
	
	/**
	 * Exits the catchment area opened by {@link #acquire()}, also releasing it on failure.
	 * 
	 * @param success	set to {@code false} if the execution has failed and the handle is to be released
	 */
	void release(boolean success) {
		if (this.handle != null) {
			// Always leaves the scope; on success the handle stays held for the pending dispatch.
			this.handle.exit();
			
			if (!success)
				this.handle.release();			
		}
	}
	
	/**
	 * Force the handler of this task to be released.
	 */
	void abort() {
		// Releases a handle kept by a successful release(true); this is the second half of the
		// acquire and dispatch cycle.
		if (this.handle != null)
			this.handle.release();			
	}
}
