package com.soldanor.interfaces.metadata;

/**
 * Thrown when a user is refused access with the credentials given.
 */
public class AccessException extends Exception {

    public AccessException(String msg) {
        super(msg);
    }
}
