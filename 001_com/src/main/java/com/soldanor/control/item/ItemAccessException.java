package com.soldanor.control.item;

/**
 * Raised when an item's value cannot be read.
 */
public class ItemAccessException extends Exception {

    private static final long serialVersionUID = 1L;

    public ItemAccessException(String message) {
        super(message);
    }
}
