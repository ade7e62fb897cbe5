package com.soldanor.engine;

import com.soldanor.engine.session.Requester;

/**
 * Thrown when a shared item subscription cannot be joined: with who it was refused for and the
 * request it names.
 */
public class SubscriptionException extends Exception {

    public final Requester requester;
    public final String requestId;

    public SubscriptionException(Requester requester, String message, String requestId) {
        this(requester, message, requestId, null);
    }

    public SubscriptionException(Requester requester, String message, String requestId, Throwable cause) {
        super(message, cause);
        this.requester = requester;
        this.requestId = requestId;
    }
}
