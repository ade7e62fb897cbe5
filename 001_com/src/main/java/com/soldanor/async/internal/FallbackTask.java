package com.soldanor.async.internal;

import com.soldanor.async.Callback;
import com.soldanor.async.Invoker;
import com.soldanor.async.Request;
import com.soldanor.async.Interceptable;
import com.soldanor.runtime.Endpoint;
import com.soldanor.runtime.scheduler.SerialExecutor;

/**
 * Target task that, when a fallback is present, always submits a GuardedTask rather than
 * dispatching normally.
 */
public class FallbackTask<T extends Exception> extends TargetTask {
    private final ThrowingIntConsumer<T> fallback;

    public FallbackTask(SerialExecutor target, ThrowingIntConsumer<T> fallback) throws T {
        // Always dispatches, even when the caller already runs on the target.
        super(target, /* _dispatch= */ true);

        this.fallback = fallback;
    }

    public FallbackTask(SerialExecutor target, ThrowingIntConsumer<T> fallback, Endpoint session, String name)
        throws T {
        super(target, /* _dispatch= */ true, session, name);

        this.fallback = fallback;
    }

    // --------------------------------------------------------------------------------
    // TargetTask
    // --------------------------------------------------------------------------------
    /**
     * @see TargetTask#dispatch2(Interceptable, Invoker, Invoker, Object[], Request)
     */
    @Override
    protected void dispatch2(Interceptable target, Invoker firstTarget,
        Invoker secondTarget, Object[] arguments, Request callback) {
        // Read before dispatching, so a later change to the context has no effect on this call.
        boolean error= TaskContext.isDisabled();

        // execute the async call
        if (this.fallback == null) {
            // With no fallback, a normal dispatch is submitted first.
            super.dispatch2(target, firstTarget, secondTarget, arguments, callback);

            // When disabled, only the normal dispatch is made; otherwise a GuardedTask follows it
            // too.
            if (error)
                return;
        }

        // report the failure or execute it in the API target
        assert !this.target.concurrent;
        // Needs a serial target; the assert checks this only when assertions are on.
        this.target.submit(new GuardedTask(this, callback, target, firstTarget, secondTarget, arguments));
    }

    // --------------------------------------------------------------------------------
    // Static Members
    // --------------------------------------------------------------------------------
    // --------------------------------------------------------------------------------
    // Services
    // --------------------------------------------------------------------------------
    /**
     * Returns the fallback of the specified task.
     * 
     * @param subject the task whose fallback is required, not {@code null}
     * 
     * @return the fallback set for the specified subject
     */
    static ThrowingIntConsumer fallbackOf(FallbackTask subject) {
        // Same-package access for GuardedTask.
        return subject.fallback;
    }

    /**
     * @see Interceptor#finish(Callback, Throwable)
     */
    static void reportFailure(FallbackTask subject, Callback owner, Throwable error) {
        // Ends the chain for owner with error.
        subject.finish(owner, error);
    }

    /**
     * @see TargetTask#beginTo(TargetTask, Interceptable, Invoker, Invoker, Object[], Callback)
     */
    static void beginDispatch(FallbackTask subject, Interceptable target, Invoker method,
        Invoker exceptionHandler, Object[] arguments, Callback callback) {
        // Continues the chain on the calling thread.
        subject.run(target, method, exceptionHandler, arguments, callback);
    }

}
