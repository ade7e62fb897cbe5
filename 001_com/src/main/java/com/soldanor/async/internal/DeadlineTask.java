package com.soldanor.async.internal;

import com.soldanor.async.Callback;
import com.soldanor.async.Invoker;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.async.Interceptable;
import com.soldanor.runtime.Endpoint;
import com.soldanor.runtime.scheduler.TimerService;

/** 
 * An intercepting <i>task</i> in a <i>chain of methods</i> that defers the dispatch until a
 * <i>deadline</i> through a timer; once the deadline has passed, the method is run directly.
 */
public class DeadlineTask extends ScopedTask {
	// --------------------------------------------------------------------------------
	// Instance Fields
	// --------------------------------------------------------------------------------
	// the timer to which the dispatch of the method is to be scheduled
	private final TimerService timer;
	// deadline for the actual dispatch, as an absolute timestamp in milliseconds
	private final long deadline;

	// --------------------------------------------------------------------------------
	// Constructors
	// --------------------------------------------------------------------------------
	/** 
	 * Creates and initializes a new {@code DeadlineTask} instance without any context.
	 * 
	 * @param timer	the timer used for scheduling the execution of the method, not {@code null}
	 * @param deadline	the absolute time in milliseconds until which the dispatch is deferred
	 */
	public DeadlineTask(TimerService timer, long deadline) {
		// No session, so no scope is held while waiting for the timer.
		super();
		
		this.timer= timer;
		// Absolute wall-clock time, compared with System.currentTimeMillis.
		this.deadline= deadline;
	}

	/** 
	 * Creates and initializes a new {@code DeadlineTask} instance associated with a context
	 * and with a name.
	 * 
	 * @param timer		the timer used for scheduling the execution of the method, not {@code null}
	 * @param deadline	the absolute time in milliseconds until which the dispatch is deferred
	 * @param session	the session to associate with the handle of this task, or {@code null}
	 * 					if this task is not to be associated with any context
	 * @param name		the short descriptive name of the handle to associate with this
	 * 					task, or {@code null} for an unnamed handle
	 */
	public DeadlineTask(TimerService timer, long deadline, Endpoint session, String name) {
		super(session, name);
		
		this.timer= timer;
		// The scope is held from scheduling until the timer task ends it.
		this.deadline= deadline;
	}
	
	// --------------------------------------------------------------------------------
	// Interceptor
	// --------------------------------------------------------------------------------
	/**
	 * @see Interceptor#execute(Interceptable, Invoker, Invoker, Object[], Request)
	 */
	@Override
	protected Outcome execute(Interceptable subject, Invoker method, Invoker exceptionHandler,
		Object[] arguments, Request request) {
		// dispatch immediately
		long time= System.currentTimeMillis();
		
		// When the deadline equals or has passed the current time, returns null and the chain goes
		// on at once; for example, deadline 1000 at time 1000.
		if (this.deadline <= time)
			return null;
		
		// Opened only when deferring, so a past deadline never takes a scope.
		acquire();

		boolean success= false;

		try {
			// Built inside try so that a construction failure also releases the handle.
			ChainTimerTask task= new ChainTimerTask(this, subject, method, exceptionHandler, arguments, request);
			
			// Delay is relative; for example, deadline 5000 at time 4200 gives 800 ms.
			this.timer.schedule(task, this.deadline - time);

			success= true;
		} finally {
			// If schedule throws, the handle is released as well as exited.
			release(success);
		}

		// let the invocation proceed in the target
		return completedOutcome();
	}

    // --------------------------------------------------------------------------------
    // Interceptor
    // --------------------------------------------------------------------------------
	/** 
	 * @see Interceptor#isDeferred()
	 */
	@Override
	protected boolean isDeferred() {
		// The result may arrive after execute returns.
		return true;
	}
	
    // --------------------------------------------------------------------------------
    // Services
    // --------------------------------------------------------------------------------
	/** 
	 * Runs the method on behalf of the specified task.
	 */
	static void scheduleBegin(DeadlineTask subject, Interceptable target, Invoker method, Invoker exceptionHandler,
		Object[] arguments, Callback callback) {
		// Resumes the chain on the timer thread.
		subject.run(target, method, exceptionHandler, arguments, callback);
	}
	
}
