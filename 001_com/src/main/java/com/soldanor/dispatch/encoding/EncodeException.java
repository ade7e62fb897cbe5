package com.soldanor.dispatch.encoding;

import com.soldanor.init.BaseException;

/**
 * Thrown when a response cannot be encoded.
 */
public class EncodeException extends BaseException {

    public EncodeException(String message) {
        super(message);
    }
}
