package com.soldanor.subscription2;

/**
 * The kinds of message a session sends for its subscriptions.
 */
public enum MessageType {
    DATA, ACCEPTED, REJECTED, STREAM, GRANT, HEADER
}
