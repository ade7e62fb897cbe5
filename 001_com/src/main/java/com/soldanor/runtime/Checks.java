package com.soldanor.runtime;

/**
 * Thrown when a request fails the server's checks and is refused.
 */
public class Checks extends Exception {

    public Checks(String msg) {
        super(msg);
    }

    /**
     * @param stackTrace {@code false} for an expected refusal, whose stack trace is not filled in.
     */
    public Checks(String msg, boolean stackTrace) {
        super(msg, null, true, stackTrace);
    }
}
