package com.soldanor.async.internal;

import com.soldanor.runtime.Endpoint;

/**
 * The triple-error base class for internal tasks processed through a batch.
 */
public abstract class TripleProcessTask<E1 extends Exception, E2 extends Exception, E3 extends Exception> 
	extends TripleTask<E1, E2, E3> implements BatchMember {
	// the scheduling context of this task
	private final Batch scheduler;
	
	/**
	 * Batch wired to this task after the no-session base setup.
	 */
	public TripleProcessTask(int reserved) {
		super();
		
		// The batch gets this while subclass constructors have not yet run.
		this.scheduler= new Batch(reserved, this);
	}
	
	public TripleProcessTask(int reserved, Endpoint session, String name) {
		super(session, name);
		
		// Same wiring, for a task whose scope is tied to a session.
		this.scheduler= new Batch(reserved, this);
	}
	
	// -------------------------------------------------------------------------------------------
	// Runnable
	// -------------------------------------------------------------------------------------------
	/**
	 * @see TripleTask#run()
	 */
	@Override
	@SuppressWarnings("synthetic-access")
	public final void run() {
        // A fresh SingleErrorAdapter for each run; runItem depends on that type.
        this.scheduler.runAll(new SingleErrorAdapter(this));
    }
	
	/**
	 * @see BatchMember#runItem(int, TaskContext)
	 */
	@Override
	public final boolean runItem(int index, TaskContext context) throws E1, E2, E3 {
		// Safe cast only for contexts made by run.
		return process(index, (SingleErrorAdapter)context);
	}
	
	/**
	 * @see BatchMember#runItem(int, TaskContext)
	 */
	public abstract boolean process(int running, SingleErrorAdapter errors) throws E1, E2, E3;
	
	// ------------------------------------------------------------------------------------
	// Static Members
	// ------------------------------------------------------------------------------------
	/**
	 * Returns the scheduler of the specified task.
	 */
	static Batch schedulerOf(TripleProcessTask subject) {
		// Same-package access to the batch.
		return subject.scheduler;
	}
	
}
