package com.soldanor.cache3;

import com.soldanor.item.MetadataWrapException;
import com.soldanor.item.core.ItemProcessingException;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.logging.LogContext;
import com.soldanor.runtime.data.Identifier;
import com.soldanor.session.transport.Channel;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.subscription.SubscriptionSpec;

/**
 * An item handler whose updates pass a gate that lets them through in the order of their sequence
 * numbers: one that comes early waits for those before it.
 */
public class SequenceGatedBase extends ItemUpdateHandler
{
    private final SequencedQueue gate;

    public SequenceGatedBase(SubscriptionSpec sel, int index, Identifier schema, long startSequence)
    {
        super(sel, index, schema);
        this.gate = new SequencedQueue(startSequence);
    }

    @Override
    public void deliver(ItemSource source, boolean force, SubscriptionRequest req, Channel ch, LogContext logctx)
        throws MetadataWrapException, ItemProcessingException
    {
        synchronized (gate)
        {
            gate.add(source);
            for (ItemSource next = gate.take(); next != null; next = gate.take())
                super.deliver(next, force, req, ch, logctx);
        }
    }
}
