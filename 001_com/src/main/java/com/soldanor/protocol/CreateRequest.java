package com.soldanor.protocol;

import com.soldanor.control.sockets.RequestInfo;
import com.soldanor.runtime.Response;

/**
 * A session creation request: its parameters, the address of an earlier session of the client that
 * it replaces (null for none), and the last step of its handling it was marked with.
 */
public class CreateRequest {

    private final CreateParams params;
    private final Response clientAddress;
    private volatile String step;

    public CreateRequest(CreateParams params, Response clientAddress) {
        this.params = params;
        this.clientAddress = clientAddress;
    }

    public CreateParams getParams() {
        return params;
    }

    public Response getClientAddress() {
        return clientAddress;
    }

    /**
     * Marks the step the request's handling has reached, on the connection it came on, if given.
     */
    public void mark(RequestInfo info, String step) {
        this.step = step;
    }
}
