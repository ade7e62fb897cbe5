package com.soldanor.protocol.errors;

import com.soldanor.protocol.ErrorCode;

/**
 * Thrown when a request fails with a code the client is told.
 */
public class CodedException extends Exception {

    private final ErrorCode code;

    public CodedException(String message, ErrorCode code) {
        super(message);
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }

    /** @return the item the failure is about: none is given here */
    public String getItem() {
        return null;
    }

    /** @return the message the client is told: this message */
    public String getClientMessage() {
        return getMessage();
    }
}
