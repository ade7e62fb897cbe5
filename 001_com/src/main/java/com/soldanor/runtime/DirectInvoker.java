package com.soldanor.runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Implements an {@link Interceptor} relying on the standard process of invoking methods via
 * Java's reflection API.
 * The {@code Method} passed in within {@code invoke()} must correspond to a real method of the
 * target object.
 *  
 */
final class DirectInvoker extends Interceptor {
    
    final Object target;
    
    
    /**
     * Constructor from target.
     * 
     * @param target  the target object.
     */
    DirectInvoker( Object target) {
        this.target = target;
    }
    
    @Override
    public Object getTarget() {
        return target;
    }


    @Override
    public Object invoke( Method method, Object[] params) throws Throwable {
        // Uses the Reflection API to execute, unwrapping execution errors.
        try {
            return method.invoke(target, params);
        }
        catch(InvocationTargetException e) {
            // Unwraps the real throwable and rethrows it.
            Throwable actual = e.getTargetException();
            if(actual instanceof IncompatibleClassChangeError) {
                // Wraps linkage errors.
                throw new WrappedError(actual);
            }
            throw actual;
        }
        catch(Throwable e) {
            throw new WrappedError(e);
        }
    }
    
}
