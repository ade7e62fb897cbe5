package com.soldanor.cache3;

import com.soldanor.itemcache.ItemSource;

import java.util.ArrayDeque;

/**
 * The updates of an item waiting to be sent, oldest first. Once full, each update that comes drops
 * the oldest one; the gap shows in the sequence numbers of those sent.
 */
class ItemQueue
{
    private final ArrayDeque<ItemSource> events = new ArrayDeque<>();
    private final int capacity;

    /**
     * @param unbounded whether it keeps every update whatever its size
     */
    ItemQueue(int capacity, boolean unbounded)
    {
        this.capacity = unbounded ? Integer.MAX_VALUE : Math.max(capacity, 1);
    }

    void add(ItemSource event)
    {
        if (events.size() >= capacity)
            events.poll();
        events.add(event);
    }

    boolean isEmpty()
    {
        return events.isEmpty();
    }

    ItemSource peek()
    {
        return events.peek();
    }

    ItemSource poll()
    {
        return events.poll();
    }
}
