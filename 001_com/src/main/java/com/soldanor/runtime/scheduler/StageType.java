package com.soldanor.runtime.scheduler;

/**
 * The stages of the server that a thread pool may serve.
 */
public enum StageType {
    ACCEPT, SERVER, SNAPSHOT, EVENTS, PUMP, SSL, MPN_EXECUTOR, MPN_TAKEOVER, MPN_NOTIFIER, OTHER
}
