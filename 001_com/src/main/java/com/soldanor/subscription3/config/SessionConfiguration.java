package com.soldanor.subscription3.config;

/**
 * The configuration that the requests of a listener are served with, by the name of the listener.
 */
public final class SessionConfiguration {

    private final Object key;

    public SessionConfiguration(Object key) {
        this.key = key;
    }

    public Object getKey() {
        return key;
    }
}
