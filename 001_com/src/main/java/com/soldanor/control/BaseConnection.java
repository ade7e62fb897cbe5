package com.soldanor.control;

import com.soldanor.client.errors.ProtocolException;
import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigSource;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A connection to the licence servers: the candidates it may ask, and the last reply accepted.
 */
public abstract class BaseConnection {

    protected final ConfigSource config;
    protected final String name;
    private final ArrayList<Endpoint> endpoints = new ArrayList<Endpoint>();
    private final Properties properties = new Properties();

    protected BaseConnection(ConfigSource config, String name) {
        this.config = config;
        this.name = name;
    }

    /**
     * Checks the licence of the server with a licence server, and applies the result to
     * {@code provider}.
     */
    public abstract void bind(String sessionId, String sessionName, int verboseLevel, ClientListener listener,
            ServiceProvider provider) throws GeneralSecurityException, IOException, ProtocolException;

    /** Keeps the given licence servers, in their order, as the ones to ask. */
    protected void probeEndpoints(List<Endpoint> candidates, ClientListener listener) {
        endpoints.clear();
        for (Endpoint endpoint : candidates) {
            if (endpoint != null) {
                endpoints.add(endpoint);
            }
        }
        listener.debug(name + ": " + endpoints.size() + " licence servers");
    }

    /** The licence server to ask, or <code>null</code> if none. */
    protected Endpoint selectEndpoint() {
        return endpoints.isEmpty() ? null : endpoints.get(0);
    }

    /** Keeps the properties of an accepted reply. */
    protected void applyProperties(Properties reply) {
        properties.clear();
        properties.putAll(reply);
    }
}
