package com.soldanor.async;

/**
 * Represents a task that can fail with one of four checked exceptions.
 * 
 * @param <E1> The type of the first exception
 * @param <E2> The type of the second exception
 * @param <E3> The type of the third exception
 * @param <E4> The type of the fourth exception
 */
public abstract class QuadErrorTask<
                           E1 extends Exception,
                           E2 extends Exception,
                           E3 extends Exception,
                           E4 extends Exception>
                        extends TaskBase {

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
    
    /**
     * Fails the task with the given checked exception.
     * 
     * @param exception The third checked exception that caused the asynchronous
     * operation to fail
     */
    protected void onThirdFailure(E3 exception) {
        fail(exception);
    }
    
    /**
     * Fails the task with the given checked exception.
     * 
     * @param exception The fourth checked exception that caused the asynchronous
     * operation to fail
     */
    protected void onFourthFailure(E4 exception) {
        fail(exception);
    }
}
