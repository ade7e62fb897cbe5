package com.soldanor.control.connections;

/**
 * Raised when the header of a connection cannot be read.
 */
public class ReadException extends Exception {

    private static final long serialVersionUID = 1L;
}
