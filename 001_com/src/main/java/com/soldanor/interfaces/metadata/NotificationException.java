package com.soldanor.interfaces.metadata;

/**
 * Thrown when a notification to the Metadata Provider is refused.
 */
public class NotificationException extends Exception {

    public NotificationException(String msg) {
        super(msg);
    }
}
