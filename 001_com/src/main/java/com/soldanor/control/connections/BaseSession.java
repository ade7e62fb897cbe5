package com.soldanor.control.connections;

import com.soldanor.runtime.Options;
import com.soldanor.runtime.Scope;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A session carried by the connection of a {@link SessionClient}: locked while it reads, and
 * registered with its client, in the context it was created for, each time it is scheduled.
 */
public abstract class BaseSession {

    private final SessionClient client;
    private final Options options;
    private final String name;
    private final ReentrantLock lock = new ReentrantLock();

    protected BaseSession(SessionClient client, Options options, String name) {
        this.client = client;
        this.options = options;
        this.name = name;
    }

    public SessionClient getContext() {
        return client;
    }

    protected void lock() {
        lock.lock();
    }

    protected void unlock() {
        lock.unlock();
    }

    public void schedule() {
        Scope scope = Options.openScope(options, name);
        try {
            register();
        } finally {
            scope.close();
        }
    }

    /** Has its client hand it what its connection reads. */
    public abstract void register();

    /** Whether it outlives its connection. */
    public abstract boolean isPersistent();
}
