package com.soldanor.subscription2.errors;

/**
 * Thrown when an action on a session or on its subscriptions fails.
 */
public class ActionException extends Exception {

    public ActionException(String message) {
        super(message);
    }
}
