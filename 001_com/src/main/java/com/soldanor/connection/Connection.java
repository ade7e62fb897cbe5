package com.soldanor.connection;

import com.soldanor.dispatch.session.Request;
import com.soldanor.runtime.Response;
import com.soldanor.session.transport.SessionController;

/**
 * A control request of a session, as its subscriptions read it: its parameters, and the session
 * they are for.
 */
public class Connection {

    private final Request request;

    private final SessionController context;

    private final boolean plainItems;

    /**
     * @param plainItems whether the request may name its items one by one, without a schema
     */
    public Connection(Request request, SessionController context, boolean plainItems) {
        this.request = request;
        this.context = context;
        this.plainItems = plainItems;
    }

    /**
     * @return the parameter, or null if the request has none of that name
     */
    public Response getValue(String name) {
        return request.getParameter(name);
    }

    /**
     * @return the parameter, or null if the request has none of that name or it is empty
     */
    public Response getOptionalValue(String name) {
        Response value = request.getParameter(name);
        return value == null || value.length() == 0 ? null : value;
    }

    public boolean allowsPlainItems() {
        return plainItems;
    }

    public SessionController getContext() {
        return context;
    }
}
