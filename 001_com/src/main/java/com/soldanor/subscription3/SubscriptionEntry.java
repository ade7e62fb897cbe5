package com.soldanor.subscription3;

import com.soldanor.engine.session.Subscription;
import com.soldanor.itemcache.CacheHandle;
import com.soldanor.itemcache.ItemCacheModule;
import com.soldanor.itemcache.ItemObserver;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.j.cache.RangeListener;
import com.soldanor.kernel.adapter.DataAdapterException;
import com.soldanor.kernel.delivery.UpdateSender;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A registered shared subscription: its sessions' count (-1 once it is ending), the number of its
 * current round of sessions, its senders, and its polling counter. Made, it starts its item at the
 * Data adapter, and hands each update of the item to its senders.
 */
final class SubscriptionEntry implements ItemObserver {

    final Subscription subscription;
    final Set<UpdateSender> channel = new Channel();
    private final CacheHandle handle;
    int clientCount;
    int chainId;
    long counter;
    long lastSampleTime;

    SubscriptionEntry(Subscription subscription) throws DataAdapterException {
        this.subscription = subscription;
        this.handle = subscription.start();
        handle.addObserver(this);
    }

    /**
     * The senders of the subscription: one that joins, or joins again for a table of its own, gets
     * the item's snapshot first for it, if there is one, then the updates after it.
     */
    private final class Channel extends CopyOnWriteArraySet<UpdateSender> {

        @Override
        public boolean add(UpdateSender sender) {
            synchronized (handle) {
                boolean added = super.add(sender);
                sender.join(handle.getName(), handle.getSnapshot());
                return added;
            }
        }
    }

    @Override
    public boolean isValid() {
        return !handle.isReleased();
    }

    @Override
    public String getKey() {
        return subscription.getRequestId();
    }

    @Override
    public void onError(Throwable e) {
        SubscriptionManager.log(getKey(), e.toString());
    }

    /** The entry takes the updates of its item as soon as it is made. */
    @Override
    public void setReady(boolean ready) {
    }

    @Override
    public void setSource(ItemSource update) {
        int sent = 0;
        for (UpdateSender sender : channel) {
            sender.send(update);
            sent++;
        }
        RangeListener counts = ItemCacheModule.updates;
        if (counts != null) {
            counts.onCounts(1, sent, 0);
        }
    }
}
