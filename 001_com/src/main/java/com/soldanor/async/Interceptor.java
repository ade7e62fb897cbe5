/*
 * Drives one intercepted call: a subclass's execute either handles the call itself and returns
 * DONE, or returns NONE so that the target is invoked here. dispatch lets target exceptions reach
 * the caller unless the request is checked. In that case dispatchChecked goes through
 * invokeWithHandling, which reports failures to the request's callbacks instead. run and finish
 * end a request by calling complete after any error report.
 */
package com.soldanor.async;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;

/**
 * Base type of the current intercepting feature.
 *
 */
public abstract class Interceptor {
    
    /**
     * Returning NONE (null) makes the caller invoke the target; any other value, in practice DONE,
     * is passed back as is and the target is not invoked by this class.
     */
    protected abstract Outcome execute(Interceptable subject, Invoker target, Invoker exceptionHandler, Object[] args, Request request);
    
    Outcome dispatch(Interceptable subject, Invoker target, Invoker exceptionHandler, Object[] args, Request request) 
    throws Throwable {
        if (request.isChecked())
            return dispatchChecked(subject, target, exceptionHandler, args, request);
        
        Outcome dispatchOutcome = execute(subject, target, exceptionHandler, args, request);
        if (dispatchOutcome != Outcome.NONE)
            return dispatchOutcome;
            
        // No further Intercepted method available
        return invokeTarget(subject, target, exceptionHandler, args, request);
    }
    
    Outcome dispatchChecked(Interceptable subject, Invoker target, Invoker exceptionHandler, Object[] args, Request request) {
        Outcome dispatchOutcome = execute(subject, target, exceptionHandler, args, request);
        if (dispatchOutcome != Outcome.NONE)
            return dispatchOutcome;
            
        // No further Intercepted method available
        return invokeWithHandling(subject, target, exceptionHandler, args, request);
    }
    
    protected abstract boolean isDeferred();
    
    /**
     * The request receives the exception handler before the target runs. The target's return value
     * is cast to Outcome, so it must be null or an Outcome.
     */
    private static Outcome invokeTarget(Interceptable subject, Invoker target, Invoker exceptionHandler, 
                                        Object[] args, Callback request) 
    throws Throwable {
        if (exceptionHandler != null)
            request.setExceptionHandler(subject, exceptionHandler, args);
            
    	try
    	{
    	    return (Outcome) target.invoke(subject, args);
    	}
    	catch (InvocationTargetException ite)
    	{
    	    assert false;
    	    throw ite.getTargetException();
    	}
    }
    
    static Outcome invokeWithHandling(Interceptable subject, Invoker target, Invoker exceptionHandler, 
                                      Object[] args, Callback request) {
        // Read once on entry: with a null label an unchecked error is reported only through
        // onUncheckedError, while a non-null label also passes it on to onError.
        String label = TaskBase.getLabel();
            
        request.start();
        
        try
        {
            Outcome outcome = invokeTarget(subject, target, exceptionHandler, args, request);
            if (outcome == Outcome.DONE)
            {
                return outcome;
            }
        }
        catch (Throwable t)
        {
            // Unwrapping classifies the real cause: for example, an IOException wrapped in
            // UndeclaredThrowableException is reported through onError only.
            if (t instanceof UndeclaredThrowableException)
                t = ((UndeclaredThrowableException) t).getUndeclaredThrowable();
            
            if (t instanceof RuntimeException || t instanceof Error)
            {
                request.onUncheckedError(t);
                if (label == null)
                    return Outcome.NONE;
            }
                
            // Checked exceptions thrown by the target
            request.onError(t);
        }
       
        return Outcome.NONE;
    }
    
    
    /**
     * A non-null error is reported before completion, so listeners see onError ahead of complete.
     */
    protected void finish(Callback request, Throwable t) {
        if (t != null)
            request.onError(t);
            
        request.complete();
    }
    
    protected Outcome completedOutcome() {
        return Outcome.DONE;
    }
    
    protected void run(Interceptable subject, Invoker target, Invoker exceptionHandler, 
                       Object[] args, Callback request) {
        Outcome outcome = invokeWithHandling(subject, target, exceptionHandler, args, request);
        // When the target returned DONE, complete is skipped here. Any other result, including one
        // that follows a reported failure, completes the request.
        if (outcome == Outcome.DONE)
            return;
            
        request.complete();
    }
}
