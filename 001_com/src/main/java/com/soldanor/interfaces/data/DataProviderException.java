package com.soldanor.interfaces.data;

/**
 * Thrown when the Data Provider cannot be initialised.
 */
public class DataProviderException extends Exception {

    public DataProviderException(String msg) {
        super(msg);
    }
}
