/*
 * Base for single-error tasks whose work runs through a Batch created with this task as its
 * member. run hands the batch a fresh ErrorAdapter wrapping this task, and runItem, the
 * BatchMember entry point, casts the context it receives and forwards to process. Scope handling,
 * completion and failure come from AbstractTask, so process implementations end the task through
 * complete or fail.
 */
package com.soldanor.async.internal;

import com.soldanor.runtime.Endpoint;

public abstract class ProcessTask<E1 extends Exception> extends AbstractTask<E1> implements BatchMember {
	// -------------------------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------------------------
	// the scheduling context of this task
	private final Batch scheduler;
	
	// -------------------------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------------------------
	public ProcessTask(int reserved) {
		// AbstractTask's no-argument constructor gives an empty ScopeManager, so running this task
		// opens no scope.
		super();
		
		// The batch is built after super returns and receives this task; reserved is passed
		// through unchanged.
		this.scheduler= new Batch(reserved, this);
	}
	
	public ProcessTask(int reserved, Endpoint session, String name) {
		super(session, name);
		
		this.scheduler= new Batch(reserved, this);
	}
	
	// -------------------------------------------------------------------------------------------
	// Runnable
	// -------------------------------------------------------------------------------------------
	/**
	 * @see AbstractTask#run() 
	 */
    @Override
    @SuppressWarnings("synthetic-access")
	public final void run() {
        // A new ErrorAdapter is made on each run, so no adapter is shared between runs.
        this.scheduler.runAll(new ErrorAdapter(this));
    }
    
	// -------------------------------------------------------------------------------------------
	// BatchMember
	// -------------------------------------------------------------------------------------------
	/**
	 * @see BatchMember#runItem(int, TaskContext)
	 */
	@Override
	public final boolean runItem(int type, TaskContext context) throws E1 {
		// The cast assumes the context is the ErrorAdapter created in run; any other TaskContext
		// subtype throws ClassCastException here.
		return process(type, (ErrorAdapter)context);
	}
	
	// ------------------------------------------------------------------------------------
	// ProcessTask
	// ------------------------------------------------------------------------------------
	/**
	 * @see BatchMember#runItem(int, TaskContext)
	 */
	public abstract boolean process(int running, ErrorAdapter errors) throws E1;
	
	// ------------------------------------------------------------------------------------
	// Static Members
	// ------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------
	// Services
	// --------------------------------------------------------------------------------
	/**
	 * Returns the scheduler of the specified task.
	 * 
	 * @param task		the task from which to obtain the scheduler, not {@code null}
	 * 
	 * @return the scheduler of the task
	 */
	static Batch schedulerOf(ProcessTask task) {
		// Gives package code the private batch; a null task throws NullPointerException.
		return task.scheduler;
	}
	
}
