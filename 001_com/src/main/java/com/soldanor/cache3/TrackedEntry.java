package com.soldanor.cache3;

import com.soldanor.itemcache.ItemSource;

import java.util.ArrayDeque;

/**
 * An {@link UpdateEntry} that keeps every update of its item, in order, rather than the last one.
 */
class TrackedEntry extends UpdateEntry
{
    // the updates behind the one that would be sent next
    private final ArrayDeque<ItemSource> next = new ArrayDeque<>();

    int getCount()
    {
        return isEmpty() ? 0 : 1 + next.size();
    }

    @Override
    int applyUpdate( ItemSource item )
    {
        next.add( item );
        return 0;
    }

    @Override
    boolean isEvictable()
    {
        return next.isEmpty();
    }

    @Override
    void evict()
    {
        if( next.isEmpty() )
            super.evict();
        else
            setItem( next.poll() );
    }

    /**
     * Drops every update but the last one.
     *
     * @return how many were dropped
     */
    int getDiscarded()
    {
        int n = next.size();
        if( n > 0 ) {
            setItem( next.getLast() );
            next.clear();
        }
        return n;
    }
}
