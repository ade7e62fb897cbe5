package com.soldanor.protocol.errors;

import com.soldanor.protocol.ErrorCode;

/**
 * Thrown when the server takes no request of the kind, with the code the client is told.
 */
public class UnsupportedRequestException extends CodedException {

    public UnsupportedRequestException(String message, ErrorCode code) {
        super(message, code);
    }
}
