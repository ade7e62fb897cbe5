package com.soldanor.protocol.errors;

/**
 * Thrown when an item of a request fails: the item and why.
 */
public class ItemException extends Exception {

    private final String item;

    public ItemException(String item, String message) {
        super(message);
        this.item = item;
    }

    public ItemException(String item, Exception cause) {
        super(cause.getMessage(), cause);
        this.item = item;
    }
}
