package com.soldanor.dispatch;

import com.soldanor.init.BaseException;

/**
 * Thrown when a request cannot be dispatched; a copy is thrown again for each later attempt.
 */
public class DispatchException extends BaseException {

    public DispatchException(String message) {
        super(message);
    }

    public DispatchException(DispatchException failure) {
        super(failure.getMessage());
        initCause(failure);
    }
}
