package com.soldanor.dispatch;

import com.soldanor.dispatch.session.Connection;
import com.soldanor.dispatch.session.Request;
import com.soldanor.runtime.Response;

/**
 * A request as the dispatch settings and rules see it: its connection, state and parameters.
 */
public abstract class ConfigContext {

    private Session session;

    public abstract Connection obtainConnection();

    public abstract boolean isStreaming();

    public abstract boolean isPassive();

    public abstract boolean isActive();

    public abstract boolean isRecovering();

    public abstract boolean isConnected();

    public abstract Request getHandler();

    public abstract Response getDetails();

    /**
     * @return the client session the request belongs to, or {@code null} if none.
     */
    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * @return whether a subscription of the request is confirmed as soon as it is accepted: no
     *         request asks for it here
     */
    public boolean isAutoConfirm() {
        return false;
    }

    /**
     * @return true if the request has a parameter with the given name.
     */
    public boolean hasParameter(String name) {
        return getHandler().getParameter(name) != null;
    }
}
