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
    public final SubscriptionSlot slot;

    public abstract void setState(WaitableRequest request);

    public abstract WaitableRequest getState();

    public ItemSubscription(SubscriptionSpec holder, int subscriptionIndex, Identifier schema) {
        this.slot = new SubscriptionSlot(holder, subscriptionIndex, schema);
    }

    public ItemSubscription(SubscriptionSlot slot) {
        this.slot = slot;
    }

    public final boolean sharesConfig(ItemSubscription other) {
        return this.slot.isCompatibleWith(other.slot);
    }

    public abstract int getLevel();

    public abstract void setLevel(int value);

    public abstract void reset();

    public abstract void setTimestamp(long timestamp);

    public abstract void process(ItemSource source, boolean enabled, SubscriptionRequest request,
            Channel channel, LogContext message) throws MetadataWrapException, ItemProcessingException;

    public abstract void handleMessage(long timestamp, LogContext message);

    public abstract long getTimestamp();

    public abstract void setDeadline(long deadline);

    public abstract boolean isActive();

    public abstract void setEventSink(UpdateBatch eventSink);

    public abstract void setEnabled(boolean enabled);

    public abstract void updateCounter(long timestamp, int windowSize);

    public abstract int getStatus();

    public abstract void activate();

    public abstract void deactivate();

    public abstract long getSentCount();

    public abstract long getReceivedCount();

    public abstract long getDroppedCount();

    public SubscriptionStats getStatistics() {
        return new SubscriptionStats(getSentCount(), getReceivedCount(), getDroppedCount());
    }
}
