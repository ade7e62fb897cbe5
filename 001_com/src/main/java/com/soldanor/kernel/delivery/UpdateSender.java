package com.soldanor.kernel.delivery;

import com.soldanor.itemcache.ItemSource;
import com.soldanor.subscription.Subscription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A session's end of shared item subscriptions: it joins the channel of each one it takes part in,
 * and keeps the updates they send, in order, for the session's stream to take, with the table the
 * session subscribed each item in. Closed with its session, it leaves its channels and lets its
 * subscriptions go.
 */
public class UpdateSender {

    private final BlockingQueue<ItemSource> updates = new LinkedBlockingQueue<ItemSource>();
    private final Set<Collection<UpdateSender>> channels = Collections.newSetFromMap(new IdentityHashMap<Collection<UpdateSender>, Boolean>());
    private final List<Runnable> releases = new ArrayList<Runnable>();
    private final Map<String, Subscription> tables = new ConcurrentHashMap<String, Subscription>();
    private boolean closed;

    /**
     * Joins the senders of a subscription's channel, unless closed.
     */
    public synchronized void attach(Collection<UpdateSender> channel) {
        if (!closed && channels.add(channel)) {
            channel.add(this);
        }
    }

    /**
     * Keeps the table the session subscribed {@code item} in.
     */
    public void describe(String item, Subscription table) {
        tables.put(item, table);
    }

    /**
     * @return the table the session subscribed {@code item} in
     */
    public Subscription getTable(String item) {
        return tables.get(item);
    }

    /**
     * Takes a subscription's update for the session.
     */
    public void send(ItemSource update) {
        updates.add(update);
    }

    /**
     * @return the next update for the session, or null if none comes within the timeout
     */
    public ItemSource poll(long timeout, TimeUnit unit) throws InterruptedException {
        return updates.poll(timeout, unit);
    }

    /**
     * Keeps how a subscription taken is let go, once the sender closes.
     *
     * @return false if it is closed already: the caller lets it go
     */
    public synchronized boolean hold(Runnable release) {
        if (!closed) {
            releases.add(release);
        }
        return !closed;
    }

    /**
     * Leaves the channels and lets the subscriptions go, once.
     */
    public void close() {
        List<Runnable> held;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            for (Collection<UpdateSender> channel : channels) {
                channel.remove(this);
            }
            held = new ArrayList<Runnable>(releases);
        }
        for (Runnable release : held) {
            release.run();
        }
    }
}
