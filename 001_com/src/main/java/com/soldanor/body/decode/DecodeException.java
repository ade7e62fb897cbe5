package com.soldanor.body.decode;

import com.soldanor.init.BaseException;

/**
 * Thrown when a request's settings cannot be read from its headers.
 */
public class DecodeException extends BaseException {

    public DecodeException(String message) {
        super(message);
    }
}
