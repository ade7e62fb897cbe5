/*
 * Queues accepted item updates for one subscription and turns them into batches one at a time,
 * tracking sequence numbers to count gaps, deliveries and backlog. deliver filters updates by the
 * minimum sequence and the snapshot setting, drops anything not newer than the last sequence, and
 * enqueues the built event. Callers then pair fillBatch, which fills a batch from the queue head
 * without removing it, with advance, which removes that head and moves lastSeq to its sequence.
 * Both assume the queue is not empty.
 */
package com.soldanor.cache3;

import com.soldanor.runtime.data.Identifier;
import com.soldanor.logging.LogContext;
import com.soldanor.engine.UpdateBatch;
import com.soldanor.engine.UpdateMode;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.subscription.SubscriptionSpec;
import com.soldanor.session.transport.Channel;
import com.soldanor.itemcache.CommandEvent;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.itemcache.MarkerEvent;
import com.soldanor.item.core.ItemProcessingException;
import com.soldanor.item.MetadataWrapException;

public class ItemUpdateHandler extends AbstractItemHandler
{
    /**
     * Holds the sequence of the last update removed by advance; -1 means no update has been
     * accepted yet.
     */
    private long lastSeq;
    /**
     * A value of -1 means no minimum has been set, and deliver then drops every update.
     */
    private long minSeq = -1L;
    private long deliveredCount;
    private final ItemQueue queue;
    private final FieldValues tracker;
    @Override
    protected long currentTime()
    {
        return CacheContext.get().currentTime();
    }
    @Override
    public synchronized void setMinSeq(long seq)
    {
        this.minSeq = seq;
    }
    @Override
    public void onEvent(long timestamp, LogContext logctx)
    {
    }
    @Override
    public void deliver(ItemSource source, boolean force, SubscriptionRequest req, Channel ch, LogContext logctx)
        throws MetadataWrapException, ItemProcessingException
    {
        final long seq = source.getSequence();
        synchronized (this)
        {
            if (this.minSeq == -1) return;
            else if (seq < this.minSeq && !force) return;
        }
        // snapshot data is dropped when snapshots are not enabled
        if (force || source.isSnapshot())
        {
            if (!CacheContext.get().isSnapshotEnabled())
            {
                logctx.log(prefix + source.getName());
                return;
            }
        }
        if (lastSeq == -1)
        {
            // the first accepted update starts the sequence
            lastSeq = seq - 1;
            assert minSeq != -1 && seq >= 0;
            minSeq = seq;
        }
        else if (seq <= lastSeq) return;
        final ItemSource event = buildEvent(source, req, logctx);
        // buildEvent can return null, in which case nothing is queued.
        if (event != null) queue.add(event);
    }
    @Override
    public boolean hasPending()
    {
        return !queue.isEmpty();
    }
    @Override
    public void fillBatch(UpdateBatch batch)
    {
        assert !queue.isEmpty();
        final ItemSource event = queue.peek();
        assert !(event instanceof MarkerEvent);
        assert !(event instanceof CommandEvent);
        // Only the first batch is marked as a snapshot, and only when snapshots are enabled.
        if (deliveredCount == 0) if (CacheContext.get().isSnapshotEnabled()) batch.setMode(UpdateMode.SNAPSHOT);
        tracker.loadValues(event);
        tracker.collectValues(batch.values);
        // Measures the gap since the previous event; for example, lastSeq 10 and an event at 14
        // give 3 skipped.
        int skipped = (int) (event.getSequence() - 1 - lastSeq);
        if (skipped > 0) batch.setSkipped(skipped);
        // a realtime batch whose values are all unchanged becomes empty
        if (tracker.isDelta()) if (batch.getMode() == UpdateMode.REALTIME)
        {
            // If any value has changed, the method returns and leaves the mode as it is.
            for (int i = 0; i < batch.values.size(); ++i)
            {
                if (batch.values.get(i) != UpdateBatch.UNCHANGED)
                {
                    return;
                }
            }
            batch.setMode(UpdateMode.EMPTY);
        }
    }
    @Override
    public void advance(boolean delivered)
    {
        assert !queue.isEmpty();
        final ItemSource event = queue.poll();
        // Moving lastSeq here feeds both the next gap count in fillBatch and the duplicate check
        // in deliver.
        lastSeq = event.getSequence();
        if (delivered) ++deliveredCount;
        tracker.clearValues();
    }
    @Override
    public void onClose()
    {
    }
    @Override
    public long getDelivered()
    {
        // With snapshots enabled, the first delivered batch was the snapshot, so it is left out of
        // the count; for example, 4 delivered reports 3.
        if (deliveredCount >= 1 && CacheContext.get().isSnapshotEnabled()) return deliveredCount - 1;
        else return deliveredCount;
    }
    @Override
    public long getOffset()
    {
        return 0L;
    }
    private final long computeRange()
    {
        // Counts the sequences from minSeq through lastSeq; for example, minSeq 5 and lastSeq 9
        // give 5. The count is 0 both before any update and right after the first, since lastSeq
        // then sits one below minSeq.
        return lastSeq == -1 ? 0 : lastSeq - minSeq + 1;
    }
    @Override
    public long getBacklog()
    {
        // Returns the sequences in the range that have not been delivered yet; for example, a
        // range of 5 with 3 delivered gives 2.
        return computeRange() - deliveredCount;
    }
    public ItemUpdateHandler(SubscriptionSpec sel, int index, Identifier schema)
    {
        super(sel, index, schema);
        this.queue = new ItemQueue(sel.getBufferSize(), false);
        this.lastSeq = -1;
        this.deliveredCount = 0;
        // Tracks field values between fillBatch and advance; advance clears them after each event.
        this.tracker = FieldValues.create(sel.getFields(), CacheContext.fieldDefaults(), sel.getSettings());
    }
    private static final String prefix = "".intern();
}
