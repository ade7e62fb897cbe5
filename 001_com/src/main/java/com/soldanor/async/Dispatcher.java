package com.soldanor.async;

/**
 * This class takes care of running an invocation 
 * through a given Interceptor.
 * 
 */
public class Dispatcher {

    private Interceptor interceptor;
    
    public Dispatcher(Interceptor interceptor)
    {
        this.interceptor = interceptor;
    }
    
    public void dispatch(Interceptable subject, Invoker target, Invoker exceptionHandler, Object[] args, Request request) {
        interceptor.run(subject, target, exceptionHandler, args, request);
    }
}
