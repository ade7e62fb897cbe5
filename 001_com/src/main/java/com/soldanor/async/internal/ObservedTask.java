/*
 * Extends WrapperTask so that, when the wrapped interceptor is a ScopedTask with a session, each
 * execute opens a named scope in that session's options and installs derived options before the
 * timed dispatch. The failure and timeout hooks undo this before deferring to WrapperTask. The
 * timer constructor builds its Scheduler as a ScheduledCall over that timer and timeout.
 */
package com.soldanor.async.internal;

import com.soldanor.async.Interceptor;
import com.soldanor.async.Invoker;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.async.Interceptable;
import com.soldanor.runtime.Endpoint;
import com.soldanor.runtime.Options;
import com.soldanor.runtime.Scope;
import com.soldanor.runtime.scheduler.TimerService;

import java.util.concurrent.atomic.AtomicReference;

public class ObservedTask extends WrapperTask {
	private final Endpoint context;
	private final String scopeName;
	/**
	 * Null until an execute with a context opens a scope; every later hook checks it before
	 * touching the scope or session.
	 */
	private volatile Scope state;
	
	public ObservedTask(Interceptor interceptor, Scheduler scheduler, String name) throws DelayedTask {
		super(interceptor, scheduler, name);
		
		// Session and scope name are copied from a ScopedTask interceptor; for any other
		// interceptor both stay null and execute skips scope handling.
		if (interceptor instanceof ScopedTask) {
			this.context= ((ScopedTask)interceptor).session;
			this.scopeName= ((ScopedTask)interceptor).name;
		} else {
			this.context= null;
			this.scopeName= null;
		}
	}
	
	public ObservedTask(Interceptor interceptor, TimerService timer, long timeout, String name) throws DelayedTask {
		this(interceptor, createSubscription(timer, timeout), name);
	}

	private static Scheduler createSubscription(TimerService timer, long timeout) {
		return new ScheduledCall(timer, timeout);
	}
	
	@Override
	protected Outcome execute(Interceptable subject, Invoker method, Invoker exceptionHandler, Object[] arguments, Request request) {
		if (this.context != null) {
			// open an handle for the dispatching
			Options options= this.context.getOptions();
			// The scope is opened on the options in place before setOptions swaps in the result of
			// derive().
			this.state= Options.openScope(options, this.scopeName);
			this.context.setOptions(options.derive());
		}
		
		// schedule the dispatch
		Outcome outcome= super.execute(subject, method, exceptionHandler, arguments, request);
		
		assert outcome != null;
		
		return outcome;
	}
	
	@Override
	protected void handleFailure(Throwable error, AtomicReference<Runnable2> cancellable, Request request) {
		// Controls the order of the release and restore when an earlier options state
		// exists.
		boolean cancel= TaskContext.isDisabled(); 

		// With earlier options present, TaskContext.isDisabled picks the order: restore then
		// release when set, release then restore otherwise.
		if (this.state != null) {
			if (this.context.getPrevious() != null) {
				if (cancel) {
					this.context.restore();
					
					this.state.release();
				} else {
					this.state.release();

					this.context.restore();
				}
			} else {
				this.state.release();

				this.context.restore();
			}	
		}

		super.handleFailure(error, cancellable, request);
	}

	@Override
	protected void checkFailure(Throwable error, AtomicReference<Runnable2> cancellable, Request request) {
		// Only restores the session, and only when a scope was opened and earlier options exist;
		// the scope itself stays open.
		if (this.state != null && this.context.getPrevious() != null)
			this.context.restore();
	}

	@Override
	protected void handleTimeout(long timeout, AtomicReference<Runnable2> cancellable, Request request) {
		// release the handle
		if (this.state != null) {
			// On timeout the scope is exited and then released, whereas handleFailure releases
			// without exiting.
			this.state.exit();

			this.state.release();
		}
		
		super.handleTimeout(timeout, cancellable, request);
	}
	
}
