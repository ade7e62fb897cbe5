/*
 * Exception that carries an integer code alongside its message, read back through getCode.
 */
package com.soldanor.buffer;

import com.soldanor.init.BaseException;

public class ProtocolException extends BaseException {
    private final int code;

    public ProtocolException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
