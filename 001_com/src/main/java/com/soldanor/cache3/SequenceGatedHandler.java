/*
 * Adds a sequence gate in front of the base handler's delivery. setMinSeq stores a local minimum
 * that deliver checks first: while it is unset, every update is dropped, and afterwards unforced
 * updates below it are dropped. onEvent hands its value to the base class's setMinSeq, so the base
 * applies its own bound from event values.
 */
package com.soldanor.cache3;

import com.soldanor.runtime.data.Identifier;
import com.soldanor.logging.LogContext;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.subscription.SubscriptionSpec;
import com.soldanor.session.transport.Channel;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.item.core.ItemProcessingException;
import com.soldanor.item.MetadataWrapException;

public class SequenceGatedHandler extends SequenceGatedBase
{
    /**
     * A value of -1 means not yet set, which closes deliver to every update.
     */
    private long minSeq = -1L;
    @Override
    public synchronized void setMinSeq(long seq)
    {
        this.minSeq = seq;
    }
    @Override
    public void onEvent(long timestamp, LogContext logctx)
    {
        super.setMinSeq(timestamp);
    }
    @Override
    public void deliver(ItemSource source, boolean force, SubscriptionRequest req, Channel ch, LogContext logctx)
        throws MetadataWrapException, ItemProcessingException
    {
        final long seq = source.getSequence();
        // The check runs under the same lock that setMinSeq holds, and the base delivery runs
        // after the lock is released.
        synchronized (this)
        {
            if (this.minSeq == -1L)
            {
                return;
            }
            else if (seq < this.minSeq && !force)
            {
                return;
            }
        }
        super.deliver(source, force, req, ch, logctx);
    }
    public SequenceGatedHandler(SubscriptionSpec sel, int index, Identifier schema)
    {
        super(sel, index, schema, 0);
    }
}
