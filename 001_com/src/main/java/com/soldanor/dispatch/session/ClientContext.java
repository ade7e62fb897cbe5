package com.soldanor.dispatch.session;

import com.soldanor.control.sockets.ConnectionListener;

/**
 * A request as its dispatch sees it: its session, the name of the listener it came in on, and
 * the listener told when its answer is written.
 */
public class ClientContext {

    private final ClientSession session;
    private final String key;
    private final boolean direct;
    private final ConnectionListener listener;

    /**
     * @param direct whether it is served on the target of its connection, whatever its session
     */
    public ClientContext(ClientSession session, String key, boolean direct, ConnectionListener listener) {
        this.session = session;
        this.key = key;
        this.direct = direct;
        this.listener = listener;
    }

    public ClientSession getSession() {
        return session;
    }

    public String getKey() {
        return key;
    }

    /** Whether it is served on the default target: it belongs to no session. */
    public boolean usesDefaultTarget() {
        return !direct && session.getSession() == null;
    }

    public boolean isDirect() {
        return direct;
    }

    public ConnectionListener getListener() {
        return listener;
    }
}
