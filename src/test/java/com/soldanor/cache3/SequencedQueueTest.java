package com.soldanor.cache3;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.subscription.ItemKey;
import org.junit.jupiter.api.Test;

class SequencedQueueTest {

    private static ItemSource update(long sequence) {
        return new ItemSource(new ItemKey("item", null), sequence, false, null) {
            @Override
            public void refresh(boolean ok) {
            }

            @Override
            public ByteSequence lookup(String field) {
                return null;
            }

            @Override
            public long getSequence() {
                return sequence;
            }
        };
    }

    @Test
    void updatesComeOutInSequenceWithoutGapsOrRepeats() throws Exception {
        SequencedQueue queue = new SequencedQueue(1);
        ItemSource first = update(1);
        ItemSource second = update(2);
        queue.add(second);
        assertNull(queue.take());
        queue.add(first);
        assertSame(first, queue.peek());
        assertSame(first, queue.take());
        assertSame(second, queue.take());
        assertThrows(SequenceException.class, () -> queue.add(update(2)));
    }
}
