package com.soldanor.dispatch;

import com.soldanor.init.BaseException;

/**
 * Thrown when a command handler fails.
 */
public class HandlerException extends BaseException {

    public HandlerException(String message) {
        super(message);
    }
}
