package com.soldanor.subscription2.errors;

/**
 * Thrown when a parameter of a subscription request is not written as it must be.
 */
public class FormatException extends BadRequestException {

    public FormatException(String message) {
        super(message);
    }
}
