/*
 * Exception pairing a message with an integer code that getCode returns.
 */
package com.soldanor.buffer;

import com.soldanor.init.BaseException;

public class StatusException extends BaseException {
    private final int code;

    public StatusException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
