package com.soldanor.subscription2.errors;

/**
 * Thrown when a subscription request lacks a parameter it needs or holds one it cannot.
 */
public class BadRequestException extends Exception {

    public BadRequestException(String message) {
        super(message);
    }
}
