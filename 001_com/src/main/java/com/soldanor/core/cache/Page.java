package com.soldanor.core.cache;

import com.soldanor.core.binding.ChannelInfo;
import com.soldanor.item.AbstractMetadataProvider;
import com.soldanor.j.cache.ItemRequestQueue;
import com.soldanor.j.cache.PageWindowHandle;
import com.soldanor.kernel.delivery.UpdateSender;
import com.soldanor.session.transport.Endpoint;
import com.soldanor.session.transport.SessionController;
import com.soldanor.subscription.SubscriptionRequest;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server's record of a session: its user's request, how it was created, its channel, the id it
 * is registered under (null before), the endpoint and the window of its last response, the queue its
 * messages go through and its controller, when it was last used, a trace of its steps, the
 * sender of its item updates and the pump that writes them on its stream, and the number of its
 * tables. It ends once: completed, if it was never registered, or closed, and its sender and pump
 * with it.
 */
public final class Page {

    private final SubscriptionRequest data;
    private final CreationInfo info;
    private final ChannelInfo channel;
    private final StringBuilder trace = new StringBuilder();
    private final UpdateSender sender = new UpdateSender();
    private final AtomicInteger tables = new AtomicInteger();
    private Thread pump;
    private volatile String sessionId;
    private volatile PageWindowHandle windowHandle;
    private volatile Endpoint endpoint;
    private volatile ItemRequestQueue requests;
    private volatile SessionController controller;
    private volatile long lastUsed = System.currentTimeMillis();
    private boolean ended;

    public Page(SubscriptionRequest data, CreationInfo info, ChannelInfo channel) {
        this.data = data;
        this.info = info;
        this.channel = channel;
    }

    public SubscriptionRequest getData() {
        return data;
    }

    public CreationInfo getInfo() {
        return info;
    }

    public ChannelInfo getChannel() {
        return channel;
    }

    /** @return the Metadata adapter that governs the session */
    public AbstractMetadataProvider getPolicy() {
        return data.getMode();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public PageWindowHandle getWindowHandle() {
        return windowHandle;
    }

    public void setWindowHandle(PageWindowHandle windowHandle) {
        this.windowHandle = windowHandle;
    }

    public UpdateSender getSender() {
        return sender;
    }

    /** @return the number of the session's next table, from 1 */
    public int nextTable() {
        return tables.incrementAndGet();
    }

    /**
     * Starts the pump of the session's updates on a new stream, and stops the one before it; none
     * starts once the page has ended.
     */
    public void setPump(Thread pump) {
        Thread previous;
        synchronized (this) {
            if (ended) {
                return;
            }
            previous = this.pump;
            this.pump = pump;
            pump.start();
        }
        if (previous != null) {
            previous.interrupt();
        }
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public ItemRequestQueue getRequests() {
        return requests;
    }

    public SessionController getController() {
        return controller;
    }

    /**
     * Gives the session the queue its messages reach its Metadata adapter through, and the
     * controller that carries them out.
     */
    public void setRequests(ItemRequestQueue requests, SessionController controller) {
        this.requests = requests;
        this.controller = controller;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public void touch() {
        lastUsed = System.currentTimeMillis();
    }

    public synchronized StringBuilder getTrace() {
        return trace;
    }

    /**
     * Ends a page whose session was not registered.
     */
    public synchronized void complete() {
        ended = true;
    }

    /**
     * Ends the page of a registered session, and tells the page listener.
     *
     * @return false if it had ended already
     */
    public boolean close(CloseCause cause) {
        Thread stopped;
        synchronized (this) {
            if (ended) {
                return false;
            }
            ended = true;
            stopped = pump;
        }
        sender.close();
        if (stopped != null) {
            stopped.interrupt();
        }
        PageEvents.closed(this, cause);
        return true;
    }

    public synchronized boolean isEnded() {
        return ended;
    }
}
