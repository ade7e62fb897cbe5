package com.soldanor.cache3;

import com.soldanor.itemcache.ItemSource;

/**
 * The update of one item waiting in an {@link UpdateBuffer}: a newer update replaces it. It is not
 * sent before its sequence (a time in milliseconds) is reached; an entry with no sequence waits for
 * one.
 */
class UpdateEntry
{
    private static final long NONE = -1;

    private ItemSource item;
    private boolean head;
    private long sequence = 0;

    static UpdateEntry create( boolean conflated )
    {
        return conflated ? new UpdateEntry() : new TrackedEntry();
    }

    boolean isEmpty()
    {
        return item == null;
    }

    /**
     * @return whether the entry holds a snapshot, to be sent before the end of the snapshot
     */
    boolean isHead()
    {
        return head;
    }

    ItemSource getItem()
    {
        return item;
    }

    void setItem( ItemSource item )
    {
        this.item = item;
        head = item.isSnapshot();
    }

    /**
     * Takes a newer update of the item.
     *
     * @return how many waiting updates it replaced
     */
    int applyUpdate( ItemSource item )
    {
        this.item = item;
        return 1;
    }

    boolean isEvictable()
    {
        return true;
    }

    /**
     * Drops the update that would be sent next.
     */
    void evict()
    {
        item = null;
        head = false;
    }

    /**
     * Leaves the entry with no sequence, until it is given one.
     */
    void resetPending()
    {
        sequence = NONE;
    }

    long getSequence()
    {
        return sequence;
    }

    void setSequence( long sequence )
    {
        this.sequence = sequence;
    }

    boolean hasSequence()
    {
        return sequence != NONE;
    }

    boolean isReady( long sequence )
    {
        return hasSequence() && this.sequence <= sequence;
    }

    /**
     * @return whether the entry holds no update and its sequence has passed, so it keeps nothing back
     */
    boolean isExpired( long timestamp )
    {
        return item == null && hasSequence() && sequence <= timestamp;
    }
}
