/*
 * Fixed copy of another Endpoint: the constructor reads the six getters once into final fields,
 * and every getter returns the stored field unchanged.
 */
package com.soldanor.session.transport;

import com.soldanor.runtime.Response;

import java.net.InetAddress;

class EndpointImpl implements Endpoint {

    private final int port;
    private final int localPort;
    private final InetAddress address;
    private final Response info;
    private final boolean encrypted;
    private final Action handler;

    @Override
    public InetAddress getAddress() {
        return address;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public int getLocalPort() {
        return localPort;
    }

    @Override
    public Response getInfo() {
        return info;
    }

    @Override
    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public Action getHandler() {
        return handler;
    }

    /**
     * A null endpoint throws NullPointerException at its first getter call. The address, info and
     * handler are kept by reference, so only the references and the primitive fields are fixed;
     * the objects' own state stays shared with the source.
     */
    public EndpointImpl(Endpoint endpoint) {
        this.address = endpoint.getAddress();
        this.port = endpoint.getPort();
        this.localPort = endpoint.getLocalPort();
        this.info = endpoint.getInfo();
        this.encrypted = endpoint.isEncrypted();
        this.handler = endpoint.getHandler();
    }
}
