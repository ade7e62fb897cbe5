package com.soldanor.control.sockets.select;

import java.io.IOException;

/**
 * Raised on an operation that its selector could not wait for: the selectors are stopped.
 */
public class SelectException extends IOException {

    private static final long serialVersionUID = 1L;

    public SelectException(String message) {
        super(message);
    }
}
