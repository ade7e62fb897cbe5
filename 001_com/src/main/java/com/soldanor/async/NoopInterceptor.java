package com.soldanor.async;

/**
 * Interceptor implementation that just returns {@link Outcome#NONE},
 * thus executing the intercepted method's implementation.
 *
 */
public class NoopInterceptor extends Interceptor {
    
    @Override
    protected Outcome execute(Interceptable subject, Invoker target, Invoker exceptionHandler, Object[] args, Request request) {
        
        // call target right now
        return Outcome.NONE;
    }

    @Override
    protected boolean isDeferred() {
        return false;
    }
}
