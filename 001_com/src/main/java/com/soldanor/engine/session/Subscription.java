package com.soldanor.engine.session;

import com.soldanor.item.AbstractMetadataProvider;
import com.soldanor.kernel.adapter.AdapterException;
import com.soldanor.logging.LogContext;
import com.soldanor.subscription.SubscriptionRequest;

/**
 * An item subscription that sessions share: made for a request by its first requester, confirmed
 * under the id it is registered with; it is activated (ended at its Data adapter side) once, by the
 * requester that lets it go last, and closed after that.
 */
public class Subscription {

    private final SubscriptionRequest request;
    private final long requestTime = System.currentTimeMillis();
    private Requester requester;
    private String requestId;
    private LogContext log;
    private boolean activated;
    private boolean running;
    private boolean closed;

    public Subscription(SubscriptionRequest request, Requester requester) {
        this.request = request;
        this.requester = requester;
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
