package com.soldanor.control.sockets;

import com.soldanor.runtime.Response;

/**
 * Where a request came from: the endpoint of its connection and the listener it reached.
 */
public class RequestInfo {

    /**
     * The two ends of a connection.
     */
    public static final class Endpoint {

        private final String address;
        private final int port;
        private final Response remoteAddress;
        private final Response localAddress;

        public Endpoint(String address, int port, Response remoteAddress, Response localAddress) {
            this.address = address;
            this.port = port;
            this.remoteAddress = remoteAddress;
            this.localAddress = localAddress;
        }

        /** @return the client's address, as text */
        public String getAddress() {
            return address;
        }

        public int getPort() {
            return port;
        }

        public Response getRemoteAddress() {
            return remoteAddress;
        }

        public Response getLocalAddress() {
            return localAddress;
        }
    }

    /**
     * The listener a request reached, by its name.
     */
    public static final class Source {

        public final String name;

        public Source(String name) {
            this.name = name;
        }
    }

    private final Endpoint endpoint;
    private final Source source;

    public RequestInfo(Endpoint endpoint, Source source) {
        this.endpoint = endpoint;
        this.source = source;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public Source getSource() {
        return source;
    }
}
