package com.soldanor.body.decode;

import com.soldanor.init.BaseException;

/**
 * Thrown when the payload of a result cannot be read.
 */
public class PayloadException extends BaseException {

    public PayloadException(String message) {
        super(message);
    }
}
