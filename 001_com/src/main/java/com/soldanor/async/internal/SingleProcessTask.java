package com.soldanor.async.internal;

import com.soldanor.runtime.Endpoint;

/**
 * The single-error base class for internal tasks processed through a batch.
 */
public abstract class SingleProcessTask extends SingleTask implements BatchMember {
	// --------------------------------------------------------------------------------
	// Fields
	// --------------------------------------------------------------------------------
	// the scheduling context of this task.
	private final Batch scheduler;
	
	// --------------------------------------------------------------------------------
	// Constructors
	// --------------------------------------------------------------------------------
	/**
	 * Creates a new base instance without any handle.
	 *
	 * @param reserved the value passed to the scheduling batch of this task
	 */
	public SingleProcessTask(int reserved) {
		super();
		
		// The batch gets this before the subclass constructor has run.
		this.scheduler= new Batch(reserved, this);
	}
	
	/**
	 * Creates a new base instance associated with the specified handle.
	 * 
	 * @param reserved the value passed to the scheduling batch of this task
	 * @param session  the session to associate with this task, or null if this task is not to be
	 *                 associated with any session
	 * @param name     the short descriptive name of the handle to associate with this task, or null
	 *                 for an unnamed handle 
	 */
	public SingleProcessTask(int reserved, Endpoint session, String name) {
		super(session, name);
		
		// Same, with a session scope.
		this.scheduler= new Batch(reserved, this);
	}
	
	/**
	 * @see Runnable#run()
	 */
    @Override
    @SuppressWarnings("synthetic-access")
	public final void run() {
        // Uses a plain TaskContext bound to the batch, so runItem needs no cast.
        this.scheduler.runAll(new TaskContext(this.scheduler));
    }
    
	/**
	 * @see BatchMember#runItem(int, TaskContext)
	 */
    @Override
	public abstract boolean runItem(int running, TaskContext context);
}
