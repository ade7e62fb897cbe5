package com.soldanor.async;

/**
 * The interface that clients of the framework need to implement to start an asynchronous
 * operation.
 */
public interface AsyncHandler {
    /**
     * Starts the asynchronous operation.
     * 
     * @param callback The request that an asynchronous process will use to notify
     * success or failure
     * 
     * @return The outcome of this call
     */
    Outcome begin(Request callback);
    
    /**
     * Aborts the asynchronous operation.
     * 
     * @param throwable An exception or an error that caused the asynchronous operation to
     * fail 
     */
    public void onError(Throwable throwable);
}
