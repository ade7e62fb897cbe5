package com.soldanor.engine.session;

import com.soldanor.interfaces.data.FailureException;
import com.soldanor.interfaces.data.SubscriptionException;
import com.soldanor.item.AbstractMetadataProvider;
import com.soldanor.itemcache.CacheHandle;
import com.soldanor.kernel.adapter.AdapterException;
import com.soldanor.kernel.adapter.DataAdapterException;
import com.soldanor.logging.LogContext;
import com.soldanor.server.adapters.loader.DataAdapter;
import com.soldanor.subscription.ItemKey;
import com.soldanor.subscription.SubscriptionRequest;

/**
 * An item subscription that sessions share: made for a request by its first requester, started at
 * the item's Data adapter, confirmed under the id it is registered with (the item's key); it is
 * activated (ended at its Data adapter side) once, by the requester that lets it go last, and
 * closed after that.
 */
public class Subscription {

    private final SubscriptionRequest request;
    private final DataAdapter adapter;
    private final ItemKey key;
    private final long requestTime = System.currentTimeMillis();
    private Requester requester;
    private String requestId;
    private LogContext log;
    private boolean activated;
    private boolean running;
    private boolean closed;

    /**
     * @param key the item, in its Data adapter {@code adapter}
     */
    public Subscription(SubscriptionRequest request, Requester requester, DataAdapter adapter, ItemKey key) {
        this.request = request;
        this.requester = requester;
        this.adapter = adapter;
        this.key = key;
        this.requestId = key.toString();
    }

    public SubscriptionRequest getRequest() {
        return request;
    }

    public AbstractMetadataProvider getMetadataProvider() {
        return request.getMode();
    }

    public long getRequestTime() {
        return requestTime;
    }

    public synchronized String getRequestId() {
        return requestId;
    }

    public synchronized LogContext getLogContext() {
        return log;
    }

    /**
     * Takes the id the subscription is registered under, and the log of its request.
     */
    public synchronized void confirm(String requestId, LogContext log) {
        this.requestId = requestId;
        this.log = log;
    }

    public synchronized Requester getRequester() {
        return requester;
    }

    public synchronized boolean isActivated() {
        return activated;
    }

    /**
     * Subscribes the item at its Data adapter.
     *
     * @return the handle the item's updates go to
     * @throws DataAdapterException if the adapter refuses the item
     */
    public CacheHandle start() throws DataAdapterException {
        try {
            return adapter.subscribe(key);
        } catch (SubscriptionException | FailureException e) {
            throw new DataAdapterException(e.getMessage(), e);
        }
    }

    /**
     * Activates the subscription for {@code requester}, once.
     *
     * @return false if it was activated already
     */
    public synchronized boolean activate(Requester requester, boolean force, boolean silent, boolean reportFailure)
            throws AdapterException {
        if (activated) {
            return false;
        }
        activated = true;
        this.requester = requester;
        try {
            adapter.unsubscribe(key);
        } catch (SubscriptionException | FailureException e) {
            throw new DataAdapterException(e.getMessage(), e);
        }
        return true;
    }

    /**
     * @return why the subscription ended, if by a failure (none is known here)
     */
    public Throwable getFailure() {
        return null;
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    public synchronized void close() {
        closed = true;
    }
}
