package com.soldanor.body.decode;

import com.soldanor.init.BaseException;

/**
 * Thrown when a header value cannot be converted to the type asked for.
 */
public class EncodeException extends BaseException {

    public EncodeException(String message) {
        super(message);
    }
}
