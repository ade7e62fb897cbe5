package com.soldanor.kext;

/**
 * Exception that must be raised if any error occurred during the execution of one of the methods
 * of Kext Interface {@link KextBrandExtension}
 */
public class KextInitException extends Exception
{
    /**
     * Creates a KextInitException with the specified message.
     * 
     * @param message
     *            the detail message. 
     */
    public KextInitException(String message)
    {
        // The message is passed to Exception unchanged; callers of init use this form for errors
        // they detect themselves.
        super(message);
    }
    
    /**
     * Creates a KextInitException that wraps an exception caused by an error occurred during the 
     * execution of one of the methods.
     * 
     * @param exception
     *            exception caused by an error occurred during the execution of one of the methods. 
     */
    public KextInitException(Exception exception)
    {
        // The wrapped exception becomes the cause, so its stack trace stays reachable through
        // getCause().
        super(exception);
    }
    
}
