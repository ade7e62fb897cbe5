package com.soldanor.async.internal;

import com.soldanor.async.Dispatcher;
import com.soldanor.async.Interceptor;
import com.soldanor.async.Invoker;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.async.Interceptable;
import com.soldanor.init.Initializer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Interceptor that wraps another interceptor and ends the invocation with DelayedTask if a
 * scheduled tick fires first.
 */
public class WrapperTask extends Interceptor {
	private final String name;
	private final Dispatcher wrapper;
	private final Scheduler subscription;

	public WrapperTask(Interceptor interceptor, Scheduler subscription, String name) throws DelayedTask {
		this.wrapper= new Dispatcher(interceptor);
		this.name= name;
		this.subscription= subscription;
	}

	@Override
	protected Outcome execute(Interceptable subject, Invoker method, Invoker exceptionHandler, Object[] arguments,
			Request request) {
		// A single read decides whether the subject is tracked for cancellation on this call.
		boolean cancel= TaskContext.isEnabled();
		
		// Shared between the tick and the start so that only one of them acts.
		AtomicBoolean trigger= new AtomicBoolean(false);
		AtomicReference<Runnable2> cancellable;
		
		if (subject instanceof Runnable2) {
			cancellable= new AtomicReference<>((Runnable2)subject);
			
			// with the flag set the subject is not tracked for cancellation
			if (cancel) {
				Initializer.check(new int[1]);
				cancellable= null;
			}
		} else {
			cancellable= null;
		}
		
		// The timeout tick is scheduled before the invocation starts, so a fast start still races
		// a tick already armed.
		this.subscription.schedule(new TickOnce(this, trigger, cancellable, request));
		
		// The tick and the start share the trigger, the cancellable reference and request.
		Request.dispatch(new InvocationStart(this, trigger, cancellable, request, arguments, subject, method, exceptionHandler));

		return completedOutcome();
	}

	@Override
	protected boolean isDeferred() {
		return true;
	}
	
	protected void handleFailure(Throwable error, AtomicReference<Runnable2> cancellable, Request request) {
		// Cleared so a later timeout finds nothing to cancel.
		if (cancellable != null)
			cancellable.set(null);
		
		finish(request, error);
	}

	protected void checkFailure(Throwable error, AtomicReference<Runnable2> cancellable, Request request) {
		assert cancellable == null || cancellable.get() != null;
	}

	protected void handleTimeout(long timeout, AtomicReference<Runnable2> cancellable, Request request) {
		if (cancellable != null) {
			Runnable2 runnable= cancellable.get();

			// Cleared before execute, so the runnable runs at most once even if it throws.
			cancellable.set(null);

			if (runnable != null) {
				try {
					// Exceptions from cancelling are swallowed so the timeout is always reported.
					runnable.execute();
					
				} catch (RuntimeException | Error e) {
					/* ignore */
				}
			}
		}

		// The timeout is reported with this task's name and the delay.
		finish(request, new DelayedTask(this.name, timeout));
	}

	// -------------------------------------------------------------------------------------------
	//	Accessors
	// -------------------------------------------------------------------------------------------
	/**
	 * Returns the wrapper which protects the dispatch chain.
	 * 
	 * @return the associated interceptor chain
	 */
	static Dispatcher wrapperOf(WrapperTask subject) {
		// Same-package access to the wrapped chain.
		return subject.wrapper;
	}
	
	/**
	 * Returns the completed outcome of the specified task.
	 * 
	 * @param subject	the subject whose outcome is to be returned, not {@code null}
	 * 
	 * @return the subject's completed outcome
	 */
	static Outcome outcomeOf(WrapperTask subject) {
		// Gives same-package code access to the protected completedOutcome.
		return subject.completedOutcome();
	}
	
}
