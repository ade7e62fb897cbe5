package com.soldanor.async;

/**
 * Represents a task that can fail with a checked exception.
 * 
 * @param <E1> The type of the exception
 */
public abstract class SingleErrorTask<E1 extends Exception> extends TaskBase {
    /**
     * Fails the task with the given checked exception.
     * 
     * @param exception The checked exception that caused the asynchronous operation to
     * fail
     */
    protected void onFailure(E1 exception) {
        fail(exception);
    }
}
