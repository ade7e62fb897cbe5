package com.soldanor.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.Test;

class CacheTest {

    @Test
    void createdCacheFetchesTheOldestItemAtLeastAsLargeAsAsked() {
        Cache<String> cache = Cache.create(true);
        assertTrue(cache instanceof LinkedCache);
        cache.put("a", 100);
        cache.put("b", 50);
        cache.put("c", 100);
        cache.put("d", 20);
        assertEquals("a", cache.fetch(60));
        assertEquals("c", cache.fetch(60));
        assertNull(cache.fetch(60));
        assertEquals("b", cache.pollHead());
        assertEquals("d", cache.pollTail());
        assertEquals(0, cache.size());
        assertEquals(4, cache.getStats().hits.get());
        assertEquals(2, cache.getStats().retrievals.get());
    }

    @Test
    void powerOfTwoCacheKeepsItemsBySizeClass() {
        Cache<String> cache = new PowerOfTwoCache<>(false);
        assertEquals(112, cache.roundCapacity(100));
        assertFalse(cache.put("too small", 10));
        cache.put("small", 16);
        cache.put("large", cache.roundCapacity(100));
        cache.put("larger", 300);
        assertNull(cache.fetch(200));
        assertEquals("large", cache.fetch(100));
        assertEquals("larger", cache.pollHead());
        assertEquals("small", cache.pollTail());
        assertEquals(0, cache.size());
    }

    @Test
    void putsRacingIntoDifferentSizeClassesAreAllPolledFromTheHead() throws Exception {
        AtomicReference<Cache<String>> cache = new AtomicReference<>();
        AtomicInteger round = new AtomicInteger();
        AtomicInteger done = new AtomicInteger();
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            int bytes = 16 << (t * 3);
            threads[t] = new Thread(() -> {
                for (int seen = 0; seen < 2000; seen++) {
                    while (round.get() == seen) Thread.onSpinWait();
                    cache.get().put("item", bytes);
                    done.incrementAndGet();
                }
            });
            threads[t].start();
        }
        int lost = 0;
        for (int r = 0; r < 2000; r++) {
            cache.set(new PowerOfTwoCache<>(false));
            done.set(0);
            round.incrementAndGet();
            while (done.get() < threads.length) Thread.onSpinWait();
            int polled = 0;
            while (cache.get().pollHead() != null) polled++;
            lost += threads.length - polled;
        }
        for (Thread thread : threads) thread.join();
        assertEquals(0, lost);
    }
}
