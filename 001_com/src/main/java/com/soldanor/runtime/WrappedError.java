package com.soldanor.runtime;

/**
 * Wraps what a reflective invocation throws besides the target's own exceptions, such as a linkage
 * error when the target lacks the method; the original is the cause.
 */
public class WrappedError extends Error {

    public WrappedError(Throwable cause) {
        super(cause);
    }
}
