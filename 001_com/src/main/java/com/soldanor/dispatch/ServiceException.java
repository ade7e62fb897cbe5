package com.soldanor.dispatch;

/**
 * Thrown when a request cannot be served.
 */
public class ServiceException extends Exception {

    /**
     * @param stackTrace {@code false} for an expected failure, whose stack trace is not filled in.
     */
    public ServiceException(boolean stackTrace) {
        super(null, null, true, stackTrace);
    }
}
