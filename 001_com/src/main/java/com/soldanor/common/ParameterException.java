package com.soldanor.common;

/**
 * Thrown when a parameter a command requires is missing.
 */
public class ParameterException extends Exception {

    public ParameterException(String message) {
        super(message);
    }
}
