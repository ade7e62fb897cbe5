/*
 * Adapts a reflective Method to Invoker, so callers get the invoked method's own exception rather
 * than the reflection wrapper.
 */
package com.soldanor.async;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class MethodInvoker implements Invoker {

    private final Method method;

    public MethodInvoker(Method method) {
        this.method = method;
    }

    @Override
    public Object invoke(Object subject, Object[] args)
        throws Throwable
    {
        try
        {
            return method.invoke(subject, args);
        }
        catch (InvocationTargetException ite)
        {
            throw ite.getTargetException();
        }
        catch (IllegalAccessException iae)
        {
            // Access and argument errors are treated as impossible; with assertions off they
            // surface as a RuntimeException.
            assert false;
            throw new RuntimeException(iae);
        }
        catch (IllegalArgumentException iae)
        {
            assert false;
            throw new RuntimeException(iae);
        }
    }
}
