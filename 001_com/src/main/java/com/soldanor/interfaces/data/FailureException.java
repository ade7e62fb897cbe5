package com.soldanor.interfaces.data;

/**
 * Thrown when the Data Provider fails on a subscription or unsubscription.
 */
public class FailureException extends Exception {

    public FailureException(String msg) {
        super(msg);
    }
}
