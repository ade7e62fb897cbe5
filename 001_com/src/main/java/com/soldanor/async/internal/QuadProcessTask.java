package com.soldanor.async.internal;

import com.soldanor.runtime.Endpoint;

/**
 * The quad-error base class for internal tasks processed through a batch.
 */
public abstract class QuadProcessTask<E1 extends Exception, E2 extends Exception, E3 extends Exception, E4 extends Exception> 
	extends QuadTask<E1, E2, E3, E4> implements BatchMember {
	// the scheduling context of this task.
	private final Batch scheduler;
	
	/**
	 * Creates a new base instance without any handle.
	 *
	 * @param reserved the value passed to the scheduling batch of this task
	 */
	public QuadProcessTask(int reserved) {
		super();
		
		// The batch gets this before subclass fields are initialised.
		this.scheduler= new Batch(reserved, this);
	}

	/**
	 * Creates a new base instance associated with the specified handle.
	 * 
	 * @param reserved the value passed to the scheduling batch of this task
	 * @param session   the session to associate with this task, or null if this task is not to be
	 *                  associated with any session
	 * @param name      the short descriptive name of the handle to associate with this task,
	 * 					or null for an unnamed handle
	 */
	public QuadProcessTask(int reserved, Endpoint session, String name) {
		super(session, name);
		
		// Session-scoped variant of the same wiring.
		this.scheduler= new Batch(reserved, this);
	}
	
	/**
	 * @see QuadTask#run()
	 */
	@Override
	@SuppressWarnings("synthetic-access")
	public final void run() {
        // A TripleErrorAdapter is made for each run, and runItem casts to it.
        this.scheduler.runAll(new TripleErrorAdapter(this));
    }
	
	/**
	 * @see BatchMember#runItem(int, TaskContext)
	 */
	@Override
	public final boolean runItem(int index, TaskContext context) throws E1, E2, E3, E4 {
		// Throws ClassCastException for contexts not created by run.
		return process(index, (TripleErrorAdapter)context);
	}
	
	/**
	 * @see BatchMember#runItem(int, TaskContext)
	 */
	public abstract boolean process(int running, TripleErrorAdapter errors) throws E1, E2, E3, E4;
	
	// ------------------------------------------------------------------------------------
	// Static Members
	// ------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------
	// Services
	// --------------------------------------------------------------------------------
	/**
	 * Returns the scheduler of the specified task.
	 */
	static Batch schedulerOf(QuadProcessTask subject) {
		// Same-package access to the batch.
		return subject.scheduler;
	}
	
}
