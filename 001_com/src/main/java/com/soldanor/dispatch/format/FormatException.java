package com.soldanor.dispatch.format;

import com.soldanor.init.BaseException;

/**
 * Thrown when a request is not in the expected format.
 */
public class FormatException extends BaseException {

    public FormatException(String message) {
        super(message);
    }
}
