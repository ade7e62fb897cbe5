package com.soldanor.async;

/**
 * Represents a task that can fail with one of two checked exceptions.
 * 
 * @param <E1> The type of the first exception
 * @param <E2> The type of the second exception
 */
public abstract class DoubleErrorTask<E1 extends Exception, E2 extends Exception> extends TaskBase {
    /**
     * Fails the task with the given checked exception.
     * 
     * @param exception The first checked exception that caused the asynchronous operation
     * to fail
     */
    protected void onFailure(E1 exception) {
        fail(exception);
    }
    
    /**
     * Fails the task with the given checked exception.
     * 
     * @param exception The second checked exception that caused the asynchronous
     * operation to fail
     */
    protected void onSecondFailure(E2 exception) {
        fail(exception);
    }
}
