package com.soldanor.protocol.errors;

import com.soldanor.protocol.ErrorCode;

/**
 * Thrown when a session request is refused, with the code the client is told.
 */
public class RequestException extends Exception {

    private final ErrorCode errorCode;

    public RequestException(String message, ErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
