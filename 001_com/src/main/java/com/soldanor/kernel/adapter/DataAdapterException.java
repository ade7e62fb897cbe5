package com.soldanor.kernel.adapter;

/**
 * Thrown when the Data adapter refuses a new shared subscription.
 */
public class DataAdapterException extends AdapterException {

    public DataAdapterException(String message, Throwable cause) {
        super(message, cause);
    }
}
