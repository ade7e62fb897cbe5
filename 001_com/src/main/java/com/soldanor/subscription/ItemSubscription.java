/*
 * Base type for an item subscription. It fixes the SubscriptionSlot that places the subscription
 * within its spec and schema, and leaves state, level, delivery, event timing, batching and
 * lifecycle to subclasses. Two subscriptions share configuration when their slots are compatible.
 * Statistics are assembled from three abstract counters, so wrappers that change those counters
 * also change the reported statistics.
 */
package com.soldanor.subscription;

import com.soldanor.engine.UpdateBatch;
import com.soldanor.j.cache.WaitableRequest;
import com.soldanor.session.transport.Channel;
import com.soldanor.item.core.ItemProcessingException;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.runtime.data.Identifier;
import com.soldanor.logging.LogContext;

public abstract class ItemSubscription {
    public final SubscriptionSlot config;

    public abstract void setState(WaitableRequest request);

    public abstract WaitableRequest getState();

    /**
     * Builds a new slot from spec, index and schema; the other constructor reuses a given slot,
     * which lets a wrapper report the same configuration as the subscription it wraps.
     */
    public ItemSubscription(SubscriptionSpec holder, int subscriptionIndex, Identifier schema) {
        this.config = new SubscriptionSlot(holder, subscriptionIndex, schema);
    }

    public ItemSubscription(SubscriptionSlot slot) {
        this.config = slot;
    }

    /**
     * Needs equal slot indexes and subscriptions that isSameSubscription accepts; see
     * SubscriptionSlot.isCompatibleWith.
     */
    public final boolean sharesConfig(ItemSubscription other) {
        return this.config.isCompatibleWith(other.config);
    }

    public abstract int getLevel();

    public abstract void setLevel(int value);

    public abstract void reset();

    public abstract void setMinSeq(long timestamp);

    public abstract void deliver(ItemSource source, boolean enabled, SubscriptionRequest request,
            Channel channel, LogContext message) throws MetadataWrapException, ItemProcessingException;

    public abstract void onEvent(long timestamp, LogContext message);

    public abstract long getTimestamp();

    public abstract void setDeadline(long deadline);

    public abstract boolean isActive();

    public abstract void fillBatch(UpdateBatch eventSink);

    public abstract void advance(boolean enabled);

    public abstract void updateCounter(long timestamp, int windowSize);

    public abstract int getStatus();

    public abstract void activate();

    public abstract void onClose();

    public abstract long getDelivered();

    public abstract long getOffset();

    public abstract long getBacklog();

    /**
     * Builds a new object on every call from the current counters, passed in the order delivered,
     * offset, backlog.
     */
    public SubscriptionStats getStatistics() {
        return new SubscriptionStats(getDelivered(), getOffset(), getBacklog());
    }
}
