package com.soldanor.control;

import com.soldanor.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/**
 * Hands the server's settings to the services it registers in {@link ServiceRegistry}, and holds
 * what the licence check grants: the server the licence is for, how long the server may go on
 * without a licence reply and its limits. A full reply is loaded as pending, applied group
 * by group, then cleared; a quick reply is applied at once.
 */
public class ServiceProvider {

    /** Licence property: the server the licence is for. */
    static final String SERVER_ID = "server_id";
    /** Licence property: minutes the server may go on without a licence reply; negative, none. */
    static final String RETRY_DELAY = "retry_delay";
    /** Licence property: the most sessions at once; 0, no limit. */
    static final String MAX_SESSIONS = "max_sessions";
    /** Licence property: the cluster the server belongs to. */
    static final String CLUSTER = "cluster";
    /** Licence properties shown by monitoring: the edition, the kind of licence, its client. */
    static final String EDITION = "edition";
    static final String LICENSE_TYPE = "license_type";
    static final String CLIENT_ID = "client_id";

    private static volatile com.soldanor.diagnostics.StatusNotifier statusNotifier;
    private static volatile com.soldanor.diagnostics.CloseNotifier closeNotifier;

    /** The diagnostics item told of the server's status; null, none. */
    public static void setStatusNotifier(com.soldanor.diagnostics.StatusNotifier notifier) {
        statusNotifier = notifier;
    }

    /** The diagnostics item told when the server stops; null, none. */
    public static void setCloseNotifier(com.soldanor.diagnostics.CloseNotifier notifier) {
        closeNotifier = notifier;
    }

    private final Properties granted = new Properties();
    private final Properties pending = new Properties();
    private final ArrayList<String> adapterNames = new ArrayList<String>();
    private String serverInstance;
    private int retryDelay;

    public int getRetryDelay() {
        return retryDelay;
    }

    /** The names of the adapter sets the server runs, sent with the licence request. */
    public Collection<String> getAdapterNames() {
        return adapterNames;
    }

    public String getServerId() {
        return granted.getProperty(SERVER_ID);
    }

    /** A property the licence grants, or <code>null</code>. */
    String getGranted(String key) {
        return granted.getProperty(key);
    }

    public void setServerInstance(String serverInstance) {
        this.serverInstance = serverInstance;
    }

    /** Applies a quick reply at once. */
    public void applyProperties(Properties reply) {
        granted.putAll(reply);
        retryDelay = intOf(reply, RETRY_DELAY, retryDelay);
    }

    public void reset() {
        pending.clear();
    }

    public void loadProperties(Properties reply) {
        pending.putAll(reply);
    }

    /** Applies the pending cluster; returns whether anything was applied so far. */
    public boolean applyCluster(Properties reply, Logger log, boolean applied) {
        return apply(CLUSTER, reply, log) || applied;
    }

    public boolean applyTimeout(Properties reply, Logger log, boolean applied) {
        boolean changed = apply(RETRY_DELAY, reply, log);
        retryDelay = intOf(granted, RETRY_DELAY, retryDelay);
        return changed || applied;
    }

    public boolean applyLimits(Properties reply, Logger log, boolean applied) {
        return apply(MAX_SESSIONS, reply, log) || applied;
    }

    /** Applies the pending server id. */
    public boolean applyResolved(Logger log, boolean applied) {
        return apply(SERVER_ID, pending, log) || applied;
    }

    /** Applies the pending properties of no group. */
    public boolean applyChanged(Logger log, boolean applied) {
        boolean changed = false;
        for (String key : pending.stringPropertyNames()) {
            changed |= apply(key, pending, log);
        }
        return changed || applied;
    }

    /** Checks that every pending property was applied. */
    public void verify() {
        for (String key : pending.stringPropertyNames()) {
            assert pending.getProperty(key).equals(granted.getProperty(key)) : key;
        }
    }

    public void clearPending() {
        pending.clear();
    }

    private boolean apply(String key, Properties from, Logger log) {
        String value = from.getProperty(key);
        if (value == null || value.equals(granted.getProperty(key))) {
            return false;
        }
        log.info("Licence: " + key + " = " + value);
        granted.setProperty(key, value);
        return true;
    }

    private static int intOf(Properties properties, String key, int defaultValue) {
        try {
            return Integer.parseInt(properties.getProperty(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
