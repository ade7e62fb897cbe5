/*
 * Releases items strictly in sequence-number order, even when they arrive out of order. add stores
 * items sorted and rejects any whose sequence is below the next expected number. take hands out
 * the first item only when its number equals that expected number, then advances it, so a gap
 * holds back later items. Example: with nextSequence 5 and items 6 and 7 queued, take returns null
 * until item 5 is added.
 */
package com.soldanor.cache3;

import com.soldanor.codec.bytes.TimedQueue;
import com.soldanor.itemcache.ItemSource;

public class SequencedQueue
{
    /**
     * The sequence number take waits for; it grows by one for each item taken.
     */
    private long nextSequence;
    private final TimedQueue queue;
    private static final String TAG = "";

    public SequencedQueue(long startSequence) {
        nextSequence = startSequence;
        queue = new TimedQueue(TAG);
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public void add( ItemSource item ) throws SequenceException {
        long seq = item.getSequence();
try {
        if( seq < nextSequence )
            throw new SequenceException( seq );
} catch (SequenceException e) {
    throw wrapException(e);
}
        queue.insertSorted( item );
    }

    // Returns the first item only when it carries the expected sequence number
    public ItemSource take() throws SequenceException {
        if( ! queue.isEmpty() ) {
            ItemSource item = queue.peekFirst();
            long seq = item.getSequence();
try {
            if( seq == nextSequence ) {
                queue.poll();
                nextSequence++;
                return item;
            }
} catch (SequenceException e) {
    throw wrapException(e);
}
try {
            // A head below nextSequence can still occur when two items with the same number were
            // added before either was taken: after 5 is taken, nextSequence is 6, and the second 5
            // makes take throw.
            if( seq < nextSequence )
                throw new SequenceException( seq );
} catch (SequenceException e) {
    throw wrapException(e);
}
        }
        return null;
    }

    /**
     * Returns the head whatever its sequence, without checking that it is due.
     */
    public ItemSource peek() {
        if( ! queue.isEmpty() )
            return queue.peekFirst();
        return null;
    }

    /**
     * Returns the exception unchanged, so the catch blocks rethrow the original.
     */
    private static SequenceException wrapException(SequenceException e) {
        return e;
    }
}
