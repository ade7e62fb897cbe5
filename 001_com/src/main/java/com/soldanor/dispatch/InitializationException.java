package com.soldanor.dispatch;

import com.soldanor.init.BaseException;

/**
 * Thrown when a dispatch component cannot be initialized.
 */
public class InitializationException extends BaseException {

    public InitializationException(String message) {
        super(message);
    }
}
