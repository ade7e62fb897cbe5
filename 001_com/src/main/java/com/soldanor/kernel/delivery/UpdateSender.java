package com.soldanor.kernel.delivery;

import com.soldanor.itemcache.ItemSource;
import com.soldanor.subscription.Subscription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A session's end of shared item subscriptions: it joins the channel of each one it takes part in,
 * and keeps the updates they send, in order, for the session's stream to take, with the tables the
 * session subscribed each item in. Closed with its session, it leaves its channels and lets its
 * subscriptions go.
 */
public class UpdateSender {

    private final BlockingQueue<ItemSource> updates = new LinkedBlockingQueue<ItemSource>();
    private final Set<Collection<UpdateSender>> channels = Collections.newSetFromMap(new IdentityHashMap<Collection<UpdateSender>, Boolean>());
    private final List<Runnable> releases = new ArrayList<Runnable>();
    // each item's tables, with the sequence each one's updates start from (null until it joins)
    private final Map<String, Map<Subscription, Long>> tables = new HashMap<String, Map<Subscription, Long>>();
    private boolean closed;

    /**
     * Joins the senders of a subscription's channel, unless closed; joined already, it joins its
     * item's tables that wait again.
     */
    public synchronized void attach(Collection<UpdateSender> channel) {
        if (!closed) {
            channels.add(channel);
            channel.add(this);
        }
    }

    /**
     * Keeps a table the session subscribes {@code item} in, waiting to join the item's channel.
     */
    public synchronized void describe(String item, Subscription table) {
        tables.computeIfAbsent(item, name -> new LinkedHashMap<Subscription, Long>()).put(table, null);
    }

    /**
     * Forgets a table whose subscription failed.
     */
    public synchronized void forget(String item, Subscription table) {
        Map<Subscription, Long> itemTables = tables.get(item);
        if (itemTables != null) {
            itemTables.remove(table);
        }
    }

    /**
     * Joins the tables of {@code item} that wait: they take its updates from its snapshot on, sent
     * here for them, or from the next one if the item has none. Called by the item's channel, no
     * update of the item coming in between.
     */
    public synchronized void join(String item, ItemSource snapshot) {
        boolean waiting = false;
        for (Map.Entry<Subscription, Long> table : tables.getOrDefault(item, Collections.<Subscription, Long>emptyMap()).entrySet()) {
            if (table.getValue() == null) {
                table.setValue(snapshot == null ? 0L : snapshot.getSequence());
                waiting = true;
            }
        }
        if (waiting && snapshot != null) {
            updates.add(snapshot);
        }
    }

    /**
     * @return the tables the session subscribed {@code item} in that joined its channel, in order,
     *         each with the sequence its updates start from
     */
    public synchronized Map<Subscription, Long> getTables(String item) {
        Map<Subscription, Long> joined = new LinkedHashMap<Subscription, Long>();
        for (Map.Entry<Subscription, Long> table : tables.getOrDefault(item, Collections.<Subscription, Long>emptyMap()).entrySet()) {
            if (table.getValue() != null) {
                joined.put(table.getKey(), table.getValue());
            }
        }
        return joined;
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
