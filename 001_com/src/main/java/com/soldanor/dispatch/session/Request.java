package com.soldanor.dispatch.session;

import com.soldanor.runtime.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a request, from its query and its form body, by name.
 */
public class Request {

    private final Map<String, Response> parameters;

    public Request(Map<String, Response> parameters) {
        this.parameters = new HashMap<>(parameters);
    }

    /**
     * @return the value of the parameter, or {@code null} if the request has none of that name.
     */
    public Response getParameter(String name) {
        return parameters.get(name);
    }

    /**
     * Ends the request: its parameters are released.
     */
    public void finish() {
        parameters.clear();
    }
}
