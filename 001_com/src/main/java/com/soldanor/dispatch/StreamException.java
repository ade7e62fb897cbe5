package com.soldanor.dispatch;

import com.soldanor.init.BaseException;

/**
 * Thrown when a request stream cannot be read or written.
 */
public class StreamException extends BaseException {

    public StreamException(String message) {
        super(message);
    }
}
