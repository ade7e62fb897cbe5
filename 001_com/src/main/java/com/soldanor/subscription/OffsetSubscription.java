/*
 * Decorator that forwards every ItemSubscription operation to a wrapped subscription, except that
 * it adds the values held in a SubscriptionStats to the three counters. Delivered gains the stats'
 * sent count, offset gains received, and backlog gains dropped. State, level and lifecycle all
 * live in the delegate. The wrapper therefore keeps nothing beyond its two fields, and calls on it
 * act on the wrapped subscription.
 */
package com.soldanor.subscription;

import com.soldanor.engine.UpdateBatch;
import com.soldanor.j.cache.WaitableRequest;
import com.soldanor.session.transport.Channel;
import com.soldanor.item.core.ItemProcessingException;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.logging.LogContext;

final class OffsetSubscription extends ItemSubscription {
    /**
     * Receives every forwarded call; wrapWith passes this subscription's own slot to super, so
     * both report the same configuration.
     */
    final ItemSubscription delegate;
    /**
     * Read on every counter query and never written here; its three values are added to the
     * delegate's counts.
     */
    final SubscriptionStats offset;

    OffsetSubscription(SubscriptionSlot slot, ItemSubscription delegate, SubscriptionStats offset) {
        super(slot);
        this.delegate = delegate;
        this.offset = offset;
    }

    @Override
    public long getDelivered() {
        // Example: a delegate that has delivered 40 plus a sent count of 10 gives 50. The
        // inherited getStatistics sees these sums.
        return delegate.getDelivered() + offset.getSent();
    }

    @Override
    public long getOffset() {
        return delegate.getOffset() + offset.getReceived();
    }

    @Override
    public long getBacklog() {
        return delegate.getBacklog() + offset.getDropped();
    }

    @Override
    public void setState(WaitableRequest request) {
        // Forwarded unchanged, so the delegate's rules apply; a StatefulSubscription delegate
        // asserts that state is set once and never to null.
        delegate.setState(request);
    }

    @Override
    public WaitableRequest getState() {
        return delegate.getState();
    }

    @Override
    public int getLevel() {
        return delegate.getLevel();
    }

    @Override
    public void setLevel(int value) {
        delegate.setLevel(value);
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public void setMinSeq(long timestamp) {
        delegate.setMinSeq(timestamp);
    }

    @Override
    public void deliver(ItemSource source, boolean enabled, SubscriptionRequest request, Channel channel,
            LogContext message) throws MetadataWrapException, ItemProcessingException {
        delegate.deliver(source, enabled, request, channel, message);
    }

    @Override
    public void onEvent(long timestamp, LogContext message) {
        delegate.onEvent(timestamp, message);
    }

    @Override
    public long getTimestamp() {
        return delegate.getTimestamp();
    }

    @Override
    public void setDeadline(long deadline) {
        delegate.setDeadline(deadline);
    }

    @Override
    public boolean isActive() {
        return delegate.isActive();
    }

    @Override
    public void fillBatch(UpdateBatch sink) {
        delegate.fillBatch(sink);
    }

    @Override
    public void advance(boolean enabled) {
        delegate.advance(enabled);
    }

    @Override
    public void updateCounter(long timestamp, int windowSize) {
        delegate.updateCounter(timestamp, windowSize);
    }

    @Override
    public int getStatus() {
        return delegate.getStatus();
    }

    @Override
    public void activate() {
        // Lifecycle calls go straight to the delegate, so activating or closing the wrapper
        // activates or closes the wrapped subscription.
        delegate.activate();
    }

    @Override
    public void onClose() {
        delegate.onClose();
    }
}
