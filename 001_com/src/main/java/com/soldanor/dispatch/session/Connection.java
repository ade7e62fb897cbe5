package com.soldanor.dispatch.session;

import com.soldanor.control.sockets.Transport;
import com.soldanor.dispatch.session.data.ConnectionSetup;

/**
 * The connection a request's answers go out on: the request, what it was set up with and the
 * transport under it.
 */
public class Connection {

    private final ClientSession session;
    private final ConnectionSetup setup;
    private final Transport transport;

    public Connection(ClientSession session, ConnectionSetup setup, Transport transport) {
        this.session = session;
        this.setup = setup;
        this.transport = transport;
    }
}
