package com.soldanor.async.internal;

import com.soldanor.runtime.Endpoint;

/**
 * The double-error base class for internal tasks processed through a batch.
 */
public abstract class PairProcessTask<E1 extends Exception, E2 extends Exception>
	extends PairTask<E1, E2> implements BatchMember {
	// the scheduling context of this task.
	private final Batch scheduler;
	
	// --------------------------------------------------------------------------------
	// Constructors
	// --------------------------------------------------------------------------------
	/**
	 * Creates a new base instance without any handle.
	 *
	 * @param reserved		the value passed to the scheduling batch of this task
	 */
	public PairProcessTask(int reserved) {
		super();
		
		// The batch is created after the superclass has set up the scope, and gets this before
		// subclass fields are set.
		this.scheduler= new Batch(reserved, this);
	}

	/**
	 * Creates a new base instance associated with the specified handle.
	 * 
	 * @param reserved	the value passed to the scheduling batch of this task
	 * @param session   the session to associate with this task, or null if this
	 *                  task is not to be associated with any session
	 * @param name      the short descriptive name of the handle to associate with
	 *                  this task, or null for an unnamed handle
	 */
	public PairProcessTask(int reserved, Endpoint session, String name) {
		super(session, name);
		
		// Same setup as the no-session constructor, but with a session scope.
		this.scheduler= new Batch(reserved, this);
	}
	
	/**
	 * @see PairTask#run()
	 */
	@Override
	@SuppressWarnings("synthetic-access")
	public final void run() {
        // Each run gets a fresh ErrorListenerAdapter, which runItem relies on.
        this.scheduler.runAll(new ErrorListenerAdapter(this));
    }
	
	/**
	 * @see BatchMember#runItem(int, TaskContext)
	 */
	@Override
	public final boolean runItem(int index, TaskContext context) throws E1, E2 {
		// The cast fails if the batch is started with any context other than the one made in run.
		return process(index, (ErrorListenerAdapter)context);
	}
	
	/**
	 * @see BatchMember#runItem(int, TaskContext)
	 */
	public abstract boolean process(int running, ErrorListenerAdapter errors) throws E1, E2;
	
	// --------------------------------------------------------------------------------
	// Services
	// --------------------------------------------------------------------------------
	/**
	 * Returns the scheduler of this task.
	 *
	 * @param subject		the process for which to obtain the scheduler, not {@code null}
	 * 
	 * @return the scheduling context associated with this task
	 */
	static Batch schedulerOf(PairProcessTask subject) {
		// Same-package access to the batch.
		return subject.scheduler;
	}
}
