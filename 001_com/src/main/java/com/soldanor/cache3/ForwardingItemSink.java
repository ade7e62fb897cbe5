/*
 * Wraps another subscription and holds back its updates until a start sequence is known,
 * forwarding every other call to it unchanged. onEvent records the latest event sequence and
 * passes it down as the wrapped subscription's minimum, while setMinSeq sets the local bound that
 * deliver checks. Because equals, hashCode and toString also delegate, the wrapper compares and
 * prints as the wrapped subscription.
 */
package com.soldanor.cache3;

import com.soldanor.logging.LogContext;
import com.soldanor.engine.UpdateBatch;
import com.soldanor.subscription.ItemSubscription;
import com.soldanor.subscription.StatefulSubscription;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.session.transport.Channel;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.item.core.ItemProcessingException;
import com.soldanor.item.MetadataWrapException;

public class ForwardingItemSink extends StatefulSubscription
{
    /**
     * Receives every forwarded call; set once in the constructor.
     */
    private final ItemSubscription delegate;
    /**
     * Stays 0 until setMinSeq is called, so before then this check drops only updates with a
     * negative sequence.
     */
    private long minSeq;
    /**
     * Stays -1 until the first onEvent call, and while it is -1 deliver drops every update, forced
     * or not.
     */
    private long lastSeq;
    @Override
    public synchronized void setMinSeq(long seq)
    {
        this.minSeq = seq;
    }
    @Override
    public synchronized void onEvent(long seq, LogContext ctx)
    {
        this.lastSeq = seq;
        // The event sequence also becomes the wrapped subscription's minimum, so that subscription
        // applies its own gate from this point.
        delegate.setMinSeq(seq);
    }
    @Override
    public void deliver(ItemSource source, boolean force, SubscriptionRequest req, Channel ch, LogContext ctx)
        throws MetadataWrapException, ItemProcessingException
    {
        final long seq = source.getSequence();
        // Both fields are read under the object's lock, the same lock setMinSeq and onEvent hold
        // while writing them.
        synchronized (this)
        {
            if (this.lastSeq == -1L)
            {
                return;
            }
            else if (seq < this.minSeq && !force)
            {
                return;
            }
        }
        if (force)
        {
            // forced updates are expected to be snapshot data preceding the start
            assert source.isSnapshot() && seq < minSeq;
        }
        // The delegate call runs outside the lock, so a slow delivery does not block setMinSeq or
        // onEvent.
        delegate.deliver(source, force, req, ch, ctx);
    }
    @Override
    public void reset()
    {
        delegate.reset();
    }
    @Override
    public void activate()
    {
        delegate.activate();
    }
    @Override
    public boolean isActive()
    {
        return delegate.isActive();
    }
    @Override
    public void fillBatch(UpdateBatch sink)
    {
        delegate.fillBatch(sink);
    }
    @Override
    public void advance(boolean enabled)
    {
        delegate.advance(enabled);
    }
    @Override
    public void updateCounter(long counter, int field)
    {
        delegate.updateCounter(counter, field);
    }
    @Override
    public int getStatus()
    {
        return delegate.getStatus();
    }
    @Override
    public boolean equals(Object obj)
    {
        return delegate.equals(obj);
    }
    @Override
    public long getTimestamp()
    {
        return delegate.getTimestamp();
    }
    @Override
    public void setDeadline(long deadline)
    {
        delegate.setDeadline(deadline);
    }
    @Override
    public int hashCode()
    {
        return delegate.hashCode();
    }
    @Override
    public void onClose()
    {
        delegate.onClose();
    }
    @Override
    public long getDelivered()
    {
        return delegate.getDelivered();
    }
    @Override
    public long getOffset()
    {
        return delegate.getOffset();
    }
    @Override
    public long getBacklog()
    {
        return delegate.getBacklog();
    }
    @Override
    public String toString()
    {
        return delegate.toString();
    }
    public ForwardingItemSink(ItemSubscription sub)
    {
        super(sub.config);
        this.delegate = sub;
        this.lastSeq = -1;
    }
}
