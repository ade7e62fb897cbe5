package com.soldanor.async;

/**
 * Listens for asynchronous errors.
 */
public interface ErrorListener {
    /**
     * Notifies an error.
     * 
     * @param throwable An exception or an error that caused the asynchronous operation
     * to fail
     */
    public void onError(Throwable throwable);
}
