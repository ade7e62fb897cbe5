package com.soldanor.naming.adapter;

/**
 * Thrown when the Data adapter a subscription names cannot take it.
 */
public class AdapterException extends Exception {

    public AdapterException(String message) {
        super(message);
    }
}
