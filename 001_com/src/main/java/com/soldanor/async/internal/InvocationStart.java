/*
 * An AsyncHandler that starts a wrapped call with a new Request in place of the caller's callback.
 * begin installs a StartFailureHandler on the new request, puts the request into the last argument
 * slot, where the original callback must be, and dispatches through the owner's wrapper. It
 * returns the owner's outcome. The done flag and result reference are shared with the
 * StartFailureHandler it creates, which reads them and the original callback from this object.
 */
package com.soldanor.async.internal;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import com.soldanor.async.AsyncHandler;
import com.soldanor.async.Invoker;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.async.Interceptable;
import com.soldanor.init.Initializer;

/**
 * Starts the wrapped invocation, passing the given request in place of the original
 * callback.
 */
class InvocationStart implements AsyncHandler {
    final WrapperTask owner;
    
    final AtomicBoolean done;
    
    final AtomicReference result;
    
    final Request callback;
    
    final Object[] args;
    
    final Interceptable chain;
    
    final Invoker first;
    
    final Invoker second;
    
    InvocationStart(WrapperTask owner, AtomicBoolean done, AtomicReference result, Request callback, Object[] args, Interceptable chain, Invoker first, Invoker second) {
        this.owner = owner;
        this.done = done;
        this.result = result;
        this.callback = callback;
        this.args = args;
        this.chain = chain;
        this.first = first;
        this.second = second;
    }
    
    @Override
    public Outcome begin(Request starting) {
        boolean serial = TaskContext.isEnabled();
        starting.setErrorListener(new StartFailureHandler(this));
        assert (args.length >= 1) && (args[args.length - 1] == callback);
        // The caller's args array is changed in place, so after this call it holds the new request
        // instead of the original callback.
        args[args.length - 1] = starting;
        WrapperTask.wrapperOf(owner).dispatch(chain, first, second, args, starting);
        if (Initializer.getMarker() == null) {
            TaskContext.setEnabled(! serial);
        }
        return WrapperTask.outcomeOf(owner);
    }
    
    @Override
    public void onError(Throwable throwable) {/* Ignored */}
}
