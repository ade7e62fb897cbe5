package com.soldanor.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
}
