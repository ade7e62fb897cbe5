package com.soldanor.jmx;

import com.soldanor.j.cache.RangeListener;
import com.soldanor.j.cache.StateVisitor;
import com.soldanor.metrics.ConcurrencyCounter;
import com.soldanor.session.transport.Endpoint;

/**
 * Session MBean's state: what its listeners learn of one client session, its transports (on a
 * bounded, polling, or unbounded, streaming, response), its requests and what is pushed to it.
 * Once the session is closed its transports are no longer followed.
 */
public class Session
{
    private final ConcurrencyCounter boundedCounter = new ConcurrencyCounter("bounded");
    private final ConcurrencyCounter unboundedCounter = new ConcurrencyCounter("unbounded");
    private final ConcurrencyCounter requestCounter = new ConcurrencyCounter("requests");
    private final ConcurrencyCounter openCounter = new ConcurrencyCounter("open");
    private final ConcurrencyCounter aliveCounter = new ConcurrencyCounter("alive");
    private final ConcurrencyCounter helperCounter = new ConcurrencyCounter("helper");
    private final ConcurrencyCounter reconnectCounter = new ConcurrencyCounter("reconnects");
    private final ConcurrencyCounter messageCounter = new ConcurrencyCounter("messages");
    private final ConcurrencyCounter messageSize = new ConcurrencyCounter("message bytes");
    private final Stream.UpdatesManager updates = new Stream.UpdatesManager();
    private volatile boolean created;
    private volatile boolean closed;
    private volatile boolean bounded;
    private volatile boolean encrypted;
    private volatile boolean transportActive;
    private volatile Endpoint endpoint;

    private Session()
    {
    }

    public static Session create()
    {
        return new Session();
    }

    /**
     * @return the listener of the session's life and transports
     */
    public StateVisitor getSessionListener()
    {
        return new SessionListener(this);
    }

    /**
     * @return the listener of the updates and messages pushed to the session
     */
    public RangeListener getPushListener()
    {
        return new SessionPushListener(this);
    }

    static void setCreated(Session s, boolean created)
    {
        s.created = created;
    }

    static void setClosed(Session s, boolean closed)
    {
        s.closed = closed;
    }

    static boolean isDetached(Session s)
    {
        return s.closed;
    }

    static void setEndpoint(Session s, Endpoint endpoint)
    {
        s.endpoint = endpoint;
    }

    static void setBounded(Session s, boolean bounded)
    {
        s.bounded = bounded;
    }

    static boolean isBounded(Session s)
    {
        return s.bounded;
    }

    static void setEncrypted(Session s, boolean encrypted)
    {
        s.encrypted = encrypted;
    }

    static void setTransportActive(Session s, boolean active)
    {
        s.transportActive = active;
    }

    static ConcurrencyCounter boundedCounterOf(Session s)
    {
        return s.boundedCounter;
    }

    static ConcurrencyCounter unboundedCounterOf(Session s)
    {
        return s.unboundedCounter;
    }

    static ConcurrencyCounter requestCounterOf(Session s)
    {
        return s.requestCounter;
    }

    static ConcurrencyCounter openCounterOf(Session s)
    {
        return s.openCounter;
    }

    static ConcurrencyCounter aliveCounterOf(Session s)
    {
        return s.aliveCounter;
    }

    static ConcurrencyCounter helperCounterOf(Session s)
    {
        return s.helperCounter;
    }

    static ConcurrencyCounter reconnectCounterOf(Session s)
    {
        return s.reconnectCounter;
    }

    static ConcurrencyCounter messageCounterOf(Session s)
    {
        return s.messageCounter;
    }

    static ConcurrencyCounter messageSizeOf(Session s)
    {
        return s.messageSize;
    }

    static Stream.UpdatesManager updatesOf(Session s)
    {
        return s.updates;
    }
}
