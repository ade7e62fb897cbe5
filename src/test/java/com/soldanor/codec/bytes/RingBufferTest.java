package com.soldanor.codec.bytes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RingBufferTest {

    @Test
    void keepsFifoOrderWhenGrowingAcrossTheWrapPoint() {
        RingBuffer ring = new RingBuffer(4);
        for (int i = 0; i < 3; i++) {
            ring.offer(i);
        }
        assertEquals(0, ring.poll());
        assertEquals(1, ring.poll());
        // The ring now wraps and fills up, then has to grow with its head in the middle.
        for (int i = 3; i < 12; i++) {
            ring.offer(i);
        }
        for (int i = 2; i < 12; i++) {
            assertEquals(i, ring.peek());
            assertEquals(i, ring.poll());
        }
        assertTrue(ring.isEmpty());
        assertNull(ring.poll());
        assertNull(ring.peek());
    }
}
