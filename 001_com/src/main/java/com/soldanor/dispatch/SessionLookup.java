package com.soldanor.dispatch;

import com.soldanor.subscription3.config.SessionConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configurations that requests are served with, by the name of their listener.
 */
final class SessionLookup {

    private static final Map<Object, SessionConfiguration> configurations = new ConcurrentHashMap<>();

    private SessionLookup() {
    }

    /**
     * @param create whether the configuration is made if there is none yet
     * @return the configuration of {@code key}, or <code>null</code>
     */
    static SessionConfiguration find(Object key, boolean create) {
        return create ? configurations.computeIfAbsent(key, SessionConfiguration::new) : configurations.get(key);
    }
}
