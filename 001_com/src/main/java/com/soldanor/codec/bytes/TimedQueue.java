package com.soldanor.codec.bytes;

import com.soldanor.itemcache.ItemSource;
import java.util.LinkedList;
import java.util.ListIterator;

/** A queue whose objects are ordered by a long value (timestamp). */
public class TimedQueue {
    private LinkedList<ItemSource> items;
    /**
     * Holds the first item; items holds the rest in order, so items is empty whenever head is
     * null.
     */
    private ItemSource head = null;

    /**
     * The name is not stored.
     */
    public TimedQueue(String name) {
        this.items = new LinkedList<ItemSource>();
    }
    
    public boolean isEmpty() {
        return head == null;
    }
    
    /** Returns the head of the queue or null if the queue is empty. */
    public ItemSource peekFirst() {
        if (head == null) {
            return null;
        } else {
            return head;
        }
    }
    
    /** Returns the last item of the queue 
     * or null if the queue is empty. */
    public ItemSource peekLast() {
        if (head == null) {
            return null;
        } else if (items.isEmpty()) {
            return head;
        } else {
            return items.getLast();
        }
    }
    
    /** Removes and returns the head of the queue, or returns null if the queue is empty. */
    public ItemSource poll() {
        if (head == null) {
            return null;
        } else {
            ItemSource item = head;
            if (items.isEmpty()) {
                head = null;
            } else {
                head = items.removeFirst();
            }
            return item;
        }
    }
    
    /** Returns the size of the queue. */
    public int size() {
        if (head == null) {
            return 0;
        } else {
            return 1 + items.size();
        }
    }
    
    /** Inserts the specified ItemSource into the queue in timestamp sorting order. 
     * Head is always the ItemSource having the lowest timestamp. */
    public void insertSorted(ItemSource entry) {
        if (head == null) {
            head = entry;
        } else {
            long timestamp = entry.getTimestamp();
            if (timestamp < head.getTimestamp()) {
                items.addFirst(head);
                head = entry;
            } else if (items.isEmpty()) {
                items.add(entry);
            } else if (items.getLast().getTimestamp() <= timestamp) {
              items.addLast(entry);
            } else {
                // Scans backward from the end for the last item with a strictly lower timestamp
                // and inserts right after it, so the new entry goes before every existing item
                // with an equal timestamp.
                ListIterator<ItemSource> li = items.listIterator(items.size());
                while (li.hasPrevious()) {
                    if (li.previous().getTimestamp() < timestamp) {
                        // Steps back over the lower item so the add lands after it.
                        li.next();
                        break;
                    }
                }
                // When no lower timestamp is found the iterator is at the start and the entry
                // becomes the first element of items, still after head.
                li.add(entry);
            }
        }
    }
    
    /** Appends the specified item at the end of the queue without sorting. 
     * Returns {@code true} if the item became the head or has a higher 
     * timestamp than the previous last item. */
    public boolean offerLast(ItemSource entry) {
        if (head == null) {
            head = entry;
            return true;
        } else if (items.isEmpty()) {
            items.add(entry);
            return entry.getTimestamp() > head.getTimestamp();
        } else {
            ItemSource before = items.getLast();
            items.addLast(entry);
            return entry.getTimestamp() > before.getTimestamp();
        }
    }
    
    /** Puts the specified item at the head of the queue without sorting. 
     * Returns {@code true} if the queue was empty or the item has a lower 
     * timestamp than the previous head. */
    public boolean offerFirst(ItemSource entry) {
        if (head == null) {
            head = entry;
            return true;
        } else {
            long before = head.getTimestamp();
            // The old head moves into items so the single-head rule still holds.
            items.addFirst(head);
            head = entry;
            return entry.getTimestamp() < before;
        }
    }
}
