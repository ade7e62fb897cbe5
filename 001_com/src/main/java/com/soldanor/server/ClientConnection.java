package com.soldanor.server;

import com.soldanor.control.sockets.RequestInfo;
import com.soldanor.runtime.Response;
import com.soldanor.session.transport.Action;
import com.soldanor.session.transport.Endpoint;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The connection a session request came on: the endpoint of the session bound to it.
 */
public class ClientConnection implements Endpoint {

    private final RequestInfo.Endpoint socket;

    public ClientConnection(RequestInfo.Endpoint socket) {
        this.socket = socket;
    }

    public RequestInfo.Endpoint getSocket() {
        return socket;
    }

    /** @return the client's address, null if its text is none */
    @Override
    public InetAddress getAddress() {
        String text = socket.getAddress();
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return InetAddress.getByName(text);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    @Override
    public int getPort() {
        return socket.getPort();
    }

    /** @return 0: the request does not tell the listener's port */
    @Override
    public int getLocalPort() {
        return 0;
    }

    @Override
    public Response getInfo() {
        return socket.getRemoteAddress();
    }

    /** @return false: the request does not tell whether its connection is secure */
    @Override
    public boolean isEncrypted() {
        return false;
    }

    /** @return null: no action is run on the connection */
    @Override
    public Action getHandler() {
        return null;
    }
}
