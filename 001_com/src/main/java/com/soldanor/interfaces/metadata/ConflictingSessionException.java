package com.soldanor.interfaces.metadata;

/**
 * Thrown when a new session conflicts with an existing one, which is to be closed first.
 */
public class ConflictingSessionException extends CreditsException {

    private final String conflictingSessionID;

    public ConflictingSessionException(int clientErrorCode, String msg, String conflictingSessionID) {
        super(clientErrorCode, msg);
        this.conflictingSessionID = conflictingSessionID;
    }

    public String getConflictingSessionID() {
        return conflictingSessionID;
    }
}
