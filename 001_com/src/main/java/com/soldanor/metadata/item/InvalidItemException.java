package com.soldanor.metadata.item;

/**
 * Thrown when a session names an item it cannot have.
 */
public class InvalidItemException extends Exception {

    public InvalidItemException(String message) {
        super(message);
    }
}
