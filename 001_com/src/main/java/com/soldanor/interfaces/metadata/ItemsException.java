package com.soldanor.interfaces.metadata;

/**
 * Thrown when an item group name cannot be resolved into items.
 */
public class ItemsException extends Exception {

    public ItemsException(String msg) {
        super(msg);
    }
}
