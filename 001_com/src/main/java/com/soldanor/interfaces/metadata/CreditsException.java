package com.soldanor.interfaces.metadata;

/**
 * Thrown when a user is refused an action; the client is told the error code, with no message.
 */
public class CreditsException extends Exception {

    private final int clientErrorCode;

    public CreditsException(int clientErrorCode, String msg) {
        super(msg);
        this.clientErrorCode = clientErrorCode;
    }

    public int getClientErrorCode() {
        return clientErrorCode;
    }

    public String getClientErrorMsg() {
        return null;
    }
}
