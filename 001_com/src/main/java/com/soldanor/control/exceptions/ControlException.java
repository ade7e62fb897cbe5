package com.soldanor.control.exceptions;

/**
 * Raised when a control request cannot be carried out.
 */
public class ControlException extends Exception {

    private static final long serialVersionUID = 1L;

    public ControlException(String message) {
        super(message);
    }
}
