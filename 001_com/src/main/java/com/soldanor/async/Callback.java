package com.soldanor.async;

/**
 * Receives the outcome of an asynchronous call: its errors, then its end.
 */
public interface Callback {
    /**
     * Tells that the call goes on away from its caller: from now on its failures are reported
     * here rather than thrown.
     */
    public void start();
    
    /**
     * @return whether the failures of the call are reported here rather than thrown
     */
    public boolean isChecked();
    
    /**
     * Registers the method to call on {@code subject} with {@code args} and the error, if the
     * call fails.
     */
    public void setExceptionHandler(Interceptable subject, Invoker exceptionHandler, Object[] args);
    
    public void onError(Throwable throwable);
    
    public void onUncheckedError(Throwable throwable);
    
    /**
     * Ends the call, with the first error reported, if any.
     */
    public void complete();
    
    /**
     * Fails the task run for the call with a checked exception.
     */
    public void onFailure(Throwable throwable);
    
    /**
     * Fails the task run for the call with an unchecked exception or an error.
     */
    public void onPanic(Throwable throwable);
    
    /**
     * Ends the task run for the call.
     */
    public void onEnd();
}
