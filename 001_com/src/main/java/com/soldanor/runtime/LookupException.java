package com.soldanor.runtime;

/**
 * Thrown when a name or an address cannot be looked up.
 */
public class LookupException extends Exception {

    public LookupException(String msg) {
        super(msg);
    }
}
