package com.soldanor.session.cache;

/**
 * The state of a client session that its subscriptions are controlled over.
 */
public class Session {

    private final String sessionId;

    public Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
