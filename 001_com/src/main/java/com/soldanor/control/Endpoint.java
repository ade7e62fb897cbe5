package com.soldanor.control;

import com.soldanor.runtime.VersionFormatter;

/**
 * A licence server: its name, its host and its port.
 */
public final class Endpoint {

    private final VersionFormatter name;
    private final VersionFormatter host;
    private final VersionFormatter port;

    Endpoint(String name, String host, String port) {
        this.name = new VersionFormatter(name);
        this.host = new VersionFormatter(host);
        this.port = new VersionFormatter(port);
    }

    public VersionFormatter getName() {
        return name;
    }

    public VersionFormatter getHost() {
        return host;
    }

    public VersionFormatter getPort() {
        return port;
    }
}
