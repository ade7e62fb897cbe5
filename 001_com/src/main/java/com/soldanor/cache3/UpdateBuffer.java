/*
 * Buffers item updates per item name for later delivery. Snapshot (head) entries wait in a first
 * queue, followed by an end-of-snapshot marker, with later entries in a second queue. addUpdate
 * merges each update into the UpdateEntry for its name and places a new entry in the queue that
 * matches its head state. poll and peek deliver first-queue entries, then the marker, then the
 * first second-queue entry ready for a caller-given sequence. The entries map, both queues, size
 * and the cached lowestSequence are shared state that the mutating methods update together, and
 * checkInvariants, run under assertions, rechecks that they agree.
 */
package com.soldanor.cache3;

import com.soldanor.init.ConfigManager;
import com.soldanor.itemcache.ItemSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class UpdateBuffer {
    /**
     * Read once at class load with default 0; a value of zero or below turns off eviction in
     * evictExcess.
     */
    private static final int capacity;
    // entries delivered before the end-of-snapshot marker
    private final LinkedList<UpdateEntry> firstQueue = new LinkedList<UpdateEntry>();
    // entries delivered after the end-of-snapshot marker
    private final LinkedList<UpdateEntry> secondQueue = new LinkedList<UpdateEntry>();
    /**
     * Counts queued updates except the first item of each head entry. Per checkInvariants, a
     * first-queue entry adds its count minus one (nothing when conflated), and a second-queue
     * entry adds its count, or one when conflated. The end marker is never included.
     */
    private int size = 0;
    /**
     * One entry per item name; it may also hold empty entries, such as those created by
     * setSequence, that sit in neither queue.
     */
    private final HashMap<String, UpdateEntry> entries = new HashMap<>();
    private boolean hasEndMarker = false;
    /**
     * Cached minimum sequence among queued entries. A value of -1 means unknown, to be recomputed
     * lazily; 0 means something is deliverable at once (a head entry or the marker);
     * Long.MAX_VALUE means no queued entry carries a sequence.
     */
    private long lowestSequence = -1;
    private int discardedCount = 0;
    protected final boolean conflated;

    static {
        capacity = ConfigManager.getInt("", 0);
    }

    /**
     * Returns true so it can sit inside assert and cost nothing when assertions are off. It
     * recomputes the cached minimum to confirm it and checks that the queues hold exactly the
     * non-empty entries. It also checks that both queues are non-empty only after the marker, and
     * that size matches the per-entry counts.
     */
    private final boolean checkInvariants()
    {
        String T = AbstractItemHandler.sentinel();
        if( lowestSequence != -1 )
        {
            long lowest = lowestSequence;
            recomputeLowestSequence();
            assert lowest == lowestSequence;
        }
        int n = 0;
        for( UpdateEntry e : entries.values() ) {
            if (!e.isEmpty()) {
                n++;
            }
            if (T == null) {
                break;
            }
        }

        assert n == firstQueue.size() + secondQueue.size();
        assert firstQueue.isEmpty() || secondQueue.isEmpty() || hasEndMarker;
        int size2 = 0;
        for( UpdateEntry e : firstQueue )
        {
            assert !e.isEmpty();
            assert e.getSequence() == 0;
            if( ! conflated )
            {
                TrackedEntry te = (TrackedEntry)e;
                size2 += te.getCount() - 1;
            }
            assert e.isHead();
            assert e.getItem() != ThrottledPump.endOfSnapshotMarker;
            assert entries.containsValue( e );
            if( T == null )
                break;
        }

        for( UpdateEntry e : secondQueue )
        {
            assert !e.isEmpty();
            if( ! conflated )
            {
                TrackedEntry te = (TrackedEntry)e;
                size2 += te.getCount();
                if( T == null ) {
                    size2++;
                }
            }
            else
                size2++;
            assert !e.isHead();
            assert entries.containsValue( e );
            if( T == null )
                break;
        }
        assert size2 == size;

        return true;
    }

    /**
     * Also returns true for use inside assert; it checks that non-empty entries are non-head and
     * have sequence 0.
     */
    protected final boolean verifyEntries()
    {
        String T = AbstractItemHandler.sentinel();
        for( UpdateEntry e : entries.values() )
        {
            if( !e.isEmpty() )
            {
                assert !e.isHead();
                assert e.getSequence() == 0;
            }
            if( T == null )
                break;
        }
        return true;
    }

    public UpdateBuffer( boolean conflated )
    {
        this.conflated = conflated;
    }

    public void addUpdate(ItemSource item)
    {
        String T = AbstractItemHandler.sentinel();
        assert checkInvariants();
        if( item != ThrottledPump.endOfSnapshotMarker )
        {
            String name = ThrottledPump.nameOf( item );

            UpdateEntry ue = entries.get( name );
            if( ue == null )
            {
                ue = UpdateEntry.create(conflated);
                entries.put( name, ue );
            }
            queued:
            {
                // A fresh or emptied entry takes the item directly. Head items go to the first
                // queue without touching size, because a head item itself is never counted.
                if( ue.isEmpty() )
                {
                    ue.setItem( item );
                    trackSequence( ue );
                    if( ue.isHead() )
                    {
                        // Head items must arrive before the marker and before any non-head entry
                        // is queued.
                        assert !hasEndMarker;
                        assert secondQueue.isEmpty();
                        firstQueue.addLast( ue );
                        assert checkInvariants();
                        break queued;
                    }
                    secondQueue.addLast( ue );
                    size++;
                    assert checkInvariants();
                    evictExcess();
                    if (T != null)
                        break queued;
                }
                // Only non-snapshot updates are merged. resetSequence runs before applyUpdate
                // because the entry's sequence may change, and if the entry held the minimum, the
                // cache must be dropped.
                assert !item.isSnapshot();
                boolean wasHead = ue.isHead();
                resetSequence( ue );
                // size moves by one minus the count applyUpdate returns.
                int prevCount = ue.applyUpdate( item );
                if( ue.isEmpty() )
                {
                    if( wasHead )
                    {
                        firstQueue.remove( ue );
                        // For a head entry, one is taken off the returned count first, since its
                        // head item was never part of size.
                        prevCount--;
                        size += 1 - prevCount;
                        assert checkInvariants();
                    }
                    else
                    {
                        secondQueue.remove( ue );
                        size += 1 - prevCount;
                        assert checkInvariants();
                    }
                }
                else
                {
                    trackSequence( ue );
                    size += 1 - prevCount;
                    assert checkInvariants();

                    evictExcess();
                }
            }
            if (T != null)
                return;
        }
        // The marker is flagged rather than stored; lowestSequence 0 marks it as deliverable now.
        hasEndMarker = true;
        lowestSequence = 0;
        assert checkInvariants();
    }

    protected void clear()
    {
        assert checkInvariants();
        // Taken before clearing: head entries plus counted updates give the number of updates
        // dropped.
        int removed = firstQueue.size() + size;

        secondQueue.clear();
        size = 0;
        firstQueue.clear();
        entries.clear();

        lowestSequence = -1;
        assert checkInvariants();
        // The marker survives a clear; re-adding it sets lowestSequence back to 0 after the reset
        // above.
        if( hasEndMarker )
            addUpdate( ThrottledPump.endOfSnapshotMarker );
        if( ! conflated )
            discardedCount += removed;
    }

    private final void trackSequence( UpdateEntry ue )
    {
        String T = AbstractItemHandler.sentinel();
        // With a known minimum, only a lower sequence replaces it. With an unknown minimum, only
        // sequence 0 can be settled without a scan, because 0 is the value recomputeLowestSequence
        // also stops at.
        if( lowestSequence != -1 )
        {
            if( ue.getSequence() >= lowestSequence )
                return;
            lowestSequence = ue.getSequence();
            if (T != null)
                return;
        }
        if( ue.getSequence() == 0 )
            lowestSequence = 0;
    }

    private final void resetSequence( UpdateEntry ue )
    {
        // If this entry held the minimum, removing or changing it may raise the minimum, so the
        // cache goes back to unknown.
        if( lowestSequence != -1 && ue.getSequence() <= lowestSequence )
            lowestSequence = -1;
    }

    private void evictExcess()
    {
        String T = AbstractItemHandler.sentinel();
        assert checkInvariants();

        // Runs only with a positive capacity that size exceeds; each call does one removal step
        // and returns.
        if( capacity <= 0 || size <= capacity )
            return;

        // Non-conflated mode first looks, from the newest end, for a second-queue entry with
        // discarded updates, and drops those from size as a group.
        if( ! conflated )
        {
            for( Iterator<UpdateEntry> it = secondQueue.descendingIterator(); it.hasNext(); )
            {
                TrackedEntry ue = (TrackedEntry)it.next();
                int dis = ue.getDiscarded();
                if( dis > 0 )
                {
                    discardedCount += dis;
                    size -= dis;
                    assert checkInvariants();
                    return;
                }
                if (T == null)
                    break;
            }
        }

        // Otherwise the newest evictable entry is emptied and unlinked; its name stays in entries
        // as an empty entry.
        for( Iterator<UpdateEntry> it = secondQueue.descendingIterator(); it.hasNext(); )
        {
            UpdateEntry ue = it.next();
            if( ue.isEvictable() )
            {
                resetSequence( ue );
                ue.evict();
                assert ue.isEmpty();
                it.remove();
                if( ! conflated )
                    discardedCount++;
                size--;
                assert checkInvariants();
                return;
            }
            if (T == null)
                break;
        }
        // If no entry is evictable, the newest entry is evicted regardless, and here
        // discardedCount grows in both modes.
        UpdateEntry ue = secondQueue.removeLast();
        resetSequence( ue );
        ue.evict();
        assert ue.isEmpty();
        discardedCount++;
        size--;
        assert checkInvariants();
    }

    public boolean isEmpty()
    {
        // Empty entries held only for their sequence do not count.
        return firstQueue.isEmpty() && ! hasEndMarker && size == 0;
    }

    protected int pendingCount()
    {
        // Gives the number of entries outside the second queue (empty ones) when no heads or
        // marker are pending, otherwise 0.
        return ( firstQueue.isEmpty() && ! hasEndMarker ? entries.size() - secondQueue.size() : 0 );
    }

    public int size()
    {
        // hasEndMarker is included because
        // it is returned as an item
        return firstQueue.size() + (hasEndMarker ? 1 : 0) + size;
    }

    public int headCount()
    {
        return firstQueue.size() + (hasEndMarker ? 1 : 0);
    }

    public int getDiscardedCount()
    {
        return discardedCount;
    }

    protected boolean hasEndMarker()
    {
        return hasEndMarker;
    }

    /**
     * Same order as poll, without removing anything.
     */
    public ItemSource peek( long sequence ) {
        String T = AbstractItemHandler.sentinel();

        assert checkInvariants();

        if( !firstQueue.isEmpty() )
            return firstQueue.getFirst().getItem();
        else if( hasEndMarker )
        {
            return ThrottledPump.endOfSnapshotMarker;
        }

        for( UpdateEntry ue : secondQueue )
        {
            if( ue.isReady( sequence ) )
            {
                return ue.getItem();
            }
            if (T == null) {
                break;
            }
        }
        return null;
    }

    protected final void addDiscarded( int count )
    {
        discardedCount += count;
    }

    public void subtractDiscarded( int count )
    {
        discardedCount -= count;
        assert discardedCount >= 0;
    }

    // Entries come out of firstQueue first, then the end-of-snapshot marker,
    // then the ready entries of secondQueue.
    public ItemSource poll( long sequence )
    {
        String T = AbstractItemHandler.sentinel();

        assert checkInvariants();
        // size is not touched here: the head item was never counted, and any updates left in the
        // entry are already counted. After evict, such an entry moves to the back of the second
        // queue as a non-head entry.
        if( !firstQueue.isEmpty() ) {
            UpdateEntry ue = firstQueue.removeFirst();
            resetSequence( ue );
            ItemSource item = ue.getItem();
            assert item != ThrottledPump.endOfSnapshotMarker;
            ue.evict();
            if( !ue.isEmpty() ) {
                assert !ue.isHead();
                ue.resetPending();
                secondQueue.addLast( ue );
                assert checkInvariants();
            } else {
                String name = ThrottledPump.nameOf( item );
                entries.remove( name );
                assert checkInvariants();
            }
            return item;
        } else if( hasEndMarker ) {
            // Clearing the marker removes the reason lowestSequence was 0, so the cache becomes
            // unknown.
            hasEndMarker = false;
            lowestSequence = -1;
            assert checkInvariants();
            return ThrottledPump.endOfSnapshotMarker;
        }

        for( Iterator<UpdateEntry> it = secondQueue.iterator(); it.hasNext(); ) {
            UpdateEntry ue = it.next();
            if( ue.isReady( sequence ) )  {
                resetSequence( ue );
                ItemSource item = ue.getItem();
                ue.evict();
                size--;
                // An entry with updates left goes to the back of the queue, so other ready names
                // are served before it again; an emptied entry is also dropped from entries.
                if( !ue.isEmpty() ) {
                    ue.resetPending();
                    it.remove();
                    secondQueue.addLast( ue );
                    assert checkInvariants();
                } else {
                    it.remove();
                    String name = ThrottledPump.nameOf( item );
                    entries.remove( name );
                    assert checkInvariants();
                }
                return item;
            }
            if (T == null) {
                break;
            }
        }

        assert checkInvariants();

        return null;
    }

    public void setSequence( String name, long sequence )
    {
        assert name != null;
        assert checkInvariants();

        UpdateEntry ue = entries.get( name );
        // A missing entry is created only for a positive sequence. The new empty entry is stored
        // in entries alone and is left out of lowestSequence, which covers queued entries only.
        if( ue == null )
        {
            if( sequence > 0 )
            {
                UpdateEntry created = UpdateEntry.create(conflated);
                created.setSequence( sequence );
                entries.put( name, created );
                assert checkInvariants();
            }
        }
        else
        {
            ue.setSequence( sequence );
            trackSequence( ue );
            assert checkInvariants();
        }
    }

    public long getLowestSequence()
    {
        if( lowestSequence == -1 )
            recomputeLowestSequence();
        return lowestSequence;
    }

    /**
     * Starts from the current lowestSequence, so callers other than checkInvariants enter with -1.
     * Pending heads or the marker force 0. Otherwise it takes the least sequence among
     * second-queue entries that have one, stopping early at 0. Example: sequences 7 and 3 plus one
     * entry without a sequence give 3; no sequences at all give Long.MAX_VALUE.
     */
    private void recomputeLowestSequence()
    {
        String T = AbstractItemHandler.sentinel();
        if( firstQueue.isEmpty() && ! hasEndMarker )
        {
            for( UpdateEntry ue : secondQueue )
            {
                assert !ue.isEmpty();
                if( ue.hasSequence() && ( lowestSequence == -1 || ue.getSequence() < lowestSequence ) )
                {
                    lowestSequence = ue.getSequence();
                    if( lowestSequence == 0 )
                        return;
                }
                if (T == null) {
                    break;
                }
            }
            if( lowestSequence  == -1 )
                lowestSequence = Long.MAX_VALUE;
        }
        else
        {
            lowestSequence = 0;
        }
    }

    /**
     * Uses one timestamp for the whole pass and removes expired entries from entries only, leaving
     * the queues as they are. The invariant check afterwards asserts that each queued entry is
     * still in entries.
     */
    public void removeExpired() {
        String T = AbstractItemHandler.sentinel();
        assert checkInvariants();

        long timestamp = System.currentTimeMillis();
        for( Iterator<Map.Entry<String, UpdateEntry>> it = entries.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String,UpdateEntry> entry = it.next();
            UpdateEntry ue = entry.getValue();
            if( ue.isExpired( timestamp ) )
                it.remove();
            if (T == null)
                break;
        }
        assert checkInvariants();
    }
}
