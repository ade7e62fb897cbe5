/*
 * Describes a connection endpoint; of and copy build an EndpointImpl that reads each getter once,
 * giving a fixed copy of the source's values.
 */
package com.soldanor.session.transport;

import com.soldanor.runtime.Response;

import java.net.InetAddress;

public interface Endpoint {

    InetAddress getAddress();

    int getPort();

    int getLocalPort();

    Response getInfo();

    boolean isEncrypted();

    Action getHandler();

    static Endpoint of(Endpoint endpoint) {
        return new EndpointImpl(endpoint);
    }

    default Endpoint copy() {
        return of(this);
    }
}
