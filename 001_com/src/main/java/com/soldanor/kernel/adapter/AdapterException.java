package com.soldanor.kernel.adapter;

/**
 * Thrown when the Data adapter of a shared subscription fails on it.
 */
public class AdapterException extends Exception {

    public AdapterException(String message, Throwable cause) {
        super(message, cause);
    }
}
