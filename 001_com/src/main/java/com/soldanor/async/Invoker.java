package com.soldanor.async;

/**
 * Invokes a method on the given object with the given arguments.
 */
public interface Invoker {
    public Object invoke(Object wrapper, Object[] args) throws Throwable;
}
