package com.soldanor.async.internal;

import com.soldanor.async.Callback;
import com.soldanor.async.Invoker;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.async.Interceptable;
import com.soldanor.runtime.Endpoint;
import com.soldanor.runtime.scheduler.SerialExecutor;

/**
 * A <i>task</i> in a <i>chain of methods</i> dispatching to a target with specific serialization.
 */
public class TargetTask extends ScopedTask {
    // --------------------------------------------------------------------------------
    // Fields
    // --------------------------------------------------------------------------------
    // execution target for the dispatches between async methods/completions
    protected final SerialExecutor target;
    /**
     * When true, dispatch happens even if the caller already runs on the target.
     */
    private final boolean _dispatch;

    // --------------------------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------------------------
    /**
     * <p>
     * Creates and initializes a new {@code TargetTask} instance associated with
     * the specified execution target.
     * </p>
     * 
     * @param target   the serial executor to dispatch to, or
     *                 {@code null} to run the method directly
     * @param _dispatch force the execution of the method on the serial target
     */
	public TargetTask(SerialExecutor target, boolean _dispatch) {
        // No session, so no scope is held while the dispatch is pending.
        super();

        this.target = target;
        this._dispatch = _dispatch;
    }

    /**
     * <p>
     * Creates and initializes a new {@code TargetTask} instance associated with a
     * session and with a name.
     * </p>
     * 
     * @param target   the serial executor to dispatch to, or
     *                 {@code null} to run the method directly
     * @param _dispatch force the execution of the method on the serial target
     * 
     * @param session  the specific context to associate with this task
     * @param name     the short descriptive name of the handle to associate with
     *                 this task
     */
    public TargetTask(SerialExecutor target, boolean _dispatch, Endpoint session, String name) {
        // The session scope is held from dispatch until DispatchTask aborts it.
        super(session, name);

        this.target = target;
        this._dispatch = _dispatch;
    }

    // --------------------------------------------------------------------------------
    // Interceptor
    // --------------------------------------------------------------------------------
    /**
     * @see Interceptor#execute(Interceptable, Invoker, Invoker, Object[], Request)
     */
    @Override
    protected Outcome execute(Interceptable request, Invoker firstTarget,
        Invoker secondTarget, Object[] arguments, Request callback) {
        // nothing to do
        if (this.target == null)
            return null;

        // the task is already running on the serial target
        if (!this._dispatch && SerialExecutor.current() == this.target)
            return null;

        // Opened before submitting so the scope spans the pending dispatch.
        acquire();

        boolean success= false;

        try {
            // If submit throws, success stays false and the handle is also released.
            dispatch2(request, firstTarget, secondTarget, arguments, callback);

            success= true;
        } finally {
            // On success the handle is only exited; DispatchTask later releases it through abort.
            release(success);
        }

        // let the invocation proceed in the target
        return completedOutcome();
    }

    // --------------------------------------------------------------------------------
    // TargetTask
    // --------------------------------------------------------------------------------
    /**
     * <p>
     * Performs the actual dispatch of the specified asynchronous method through the
     * target executor.
     * </p>
     * 
     * @param request   the invocation target associated with the actual call
     * @param firstTarget  the first method to be invoked
     * @param secondTarget the second method to be invoked
     * @param arguments the arguments to provide for the specified method
     * @param callback  the object into which the method should place its outcome
     */
    protected void dispatch2(Interceptable request, Invoker firstTarget,
        Invoker secondTarget, Object[] arguments, Request callback) {
        // A non-concurrent executor gets reliable tasks.
        boolean reliable= !this.target.concurrent;

        // Resumes the chain on the target thread through DispatchTask.execute.
        this.target.submit(new DispatchTask(this, reliable, request, firstTarget, secondTarget, arguments, callback));
    }

    // --------------------------------------------------------------------------------
    // Interceptor
    // --------------------------------------------------------------------------------
    /**
     * @see Interceptor#isDeferred()
     */
    @Override
    protected boolean isDeferred() {
        // Tells the chain that execute may finish the invocation later.
        return true;
    }

    // --------------------------------------------------------------------------------
    // Static Members
    // --------------------------------------------------------------------------------
    // --------------------------------------------------------------------------------
    // Services
    // --------------------------------------------------------------------------------
    /**
     * <p>
     * Runs the method on behalf of the specified task.
     * </p>
     * 
     * @param subject      the task on behalf of which the method is run
     * @param request      the invocation target associated with the actual call
     * @param firstTarget  the first method to be invoked
     * @param secondTarget the second method to be invoked
     * @param arguments    the arguments to provide for the method
     * @param callback     the recipient of the outcome
     */
    static void beginTo(TargetTask subject, Interceptable request, Invoker firstTarget,
        Invoker secondTarget, Object[] arguments, Callback callback) {
        // Resumes the rest of the chain on the calling thread.
        subject.run(request, firstTarget, secondTarget, arguments, callback);
    }
}
