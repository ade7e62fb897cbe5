package com.soldanor.control;

import com.soldanor.client.errors.ProtocolException;

/**
 * Raised when the licence check fails for good: the server must not go on.
 */
public class ServerException extends ProtocolException {

    public ServerException(String message) {
        super(message);
    }
}
