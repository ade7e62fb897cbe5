package com.soldanor.dispatch;

import com.soldanor.init.BaseException;

/**
 * Thrown when the connection of a request fails.
 */
public class ConnectionException extends BaseException {

    public ConnectionException(String message) {
        super(message);
    }
}
