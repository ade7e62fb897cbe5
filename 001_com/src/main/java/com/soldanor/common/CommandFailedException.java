package com.soldanor.common;

/**
 * Thrown when a command fails as a whole, not item by item: with its message and whether it is
 * logged with its stack.
 */
public class CommandFailedException extends Exception {

    public CommandFailedException(String message) {
        this(message, true);
    }

    public CommandFailedException(String message, boolean stackTrace) {
        super(message, null, true, stackTrace);
    }
}
