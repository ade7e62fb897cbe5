/*
 * Defers an intercepted call: execute saves its parts here, registers the request as the owner's
 * listener, asks the owner to execute and returns DONE so the caller skips the target. runPending
 * later runs the saved call through run, so execute must come first.
 */
package com.soldanor.async;

import com.soldanor.init.Initializer;

/**
 * Stores the invocation in its owner {@link TaskBase} and calls the owner's
 * {@link TaskBase#execute() execute()}; the stored invocation is carried out
 * by {@link #runPending()}.
 *
 */
class PendingInterceptor extends Interceptor {

    final TaskBase owner;
    
    private Interceptable subject;
    private Invoker target;
    private Invoker exceptionHandler;
    private Object[] args;
    
    PendingInterceptor(TaskBase owner) {
        this.owner = owner;
    }

    @Override
    public Outcome execute(Interceptable subject, Invoker target, Invoker exceptionHandler, Object[] args, Request request)
    {
        String tmpLabel = TaskBase.getLabel();
        
        // The four fields and the listener are set together under the owner's lock; owner.execute
        // runs after the lock is released.
        synchronized (owner)
        {
            this.subject = subject;
            this.target = target;
            this.exceptionHandler = exceptionHandler;
            this.args = args;
            TaskBase.setListener(owner, request);
        }
        owner.execute();    
        if (tmpLabel != null) 
        {
            Initializer.store(new int[3]);
        }
        return Outcome.DONE;
    }
    
    void runPending()
    {
        run(subject, target, exceptionHandler, args, TaskBase.getListener(owner));
    }

    @Override
    public boolean isDeferred()
    {
        return false;
    }
}
