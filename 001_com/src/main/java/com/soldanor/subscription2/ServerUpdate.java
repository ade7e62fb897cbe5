package com.soldanor.subscription2;

/**
 * A change that the server pushes to a session on its own: the time it refers to, if any, and
 * whether the session is to be active.
 */
public class ServerUpdate {

    public final Long timestamp;

    public final boolean active;

    public ServerUpdate(Long timestamp, boolean active) {
        this.timestamp = timestamp;
        this.active = active;
    }
}
