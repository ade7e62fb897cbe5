package com.soldanor.dispatch.session.data;

import com.soldanor.body.decode.DecodeException;
import com.soldanor.dispatch.DispatchException;

/**
 * What a connection is set up with: the request it answers and whether it keeps to the
 * request's own socket.
 */
public class ConnectionSetup {

    private final boolean reusable;
    private SessionOwner owner;
    private boolean singleSocket;

    public ConnectionSetup(boolean reusable) {
        this.reusable = reusable;
    }

    public void configure(SessionOwner owner, boolean singleSocket) throws DecodeException, DispatchException {
        this.owner = owner;
        this.singleSocket = singleSocket;
    }
}
