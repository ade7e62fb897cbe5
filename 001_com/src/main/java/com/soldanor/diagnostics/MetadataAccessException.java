package com.soldanor.diagnostics;

import com.soldanor.interfaces.metadata.AccessException;

/**
 * An {@link AccessException} raised by the diagnostics classes.
 */
public class MetadataAccessException extends AccessException {
    /**
     * Creates the exception.
     * @param message the error message
     */
    public MetadataAccessException(String message) {
        super(message);
    }
}
