package com.soldanor.async.internal;

/**
 * Analog to Consumer that can throw exceptions.
 */
public interface ThrowingIntConsumer<E extends Exception> {
    public void accept(int k) throws E;
}
