package com.soldanor.mqtt_extender.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class ComputingCacheTest {

    @Test
    void concurrentLookupsComputeTheValueOnce() throws Exception {
        ResultRecorder recorder = new ResultRecorder();
        ComputingCache<String, String, String, String> cache = new ComputingCache<>(recorder);
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            for (Future<String> value : pool.invokeAll(Collections.nCopies(1000, (Callable<String>) () -> cache.getOrLoad("k")))) {
                assertEquals("k", value.get());
            }
        } finally {
            pool.shutdown();
        }
        assertEquals(1, recorder.loads.get());
    }

    @Test
    void evictionRemovesAndUnmappableKeysStayOut() {
        ComputingCache<String, String, String, String> cache = new ComputingCache<>(ComputingCache.defaultLoader());
        assertNull(cache.peek("a"));
        assertEquals("a", cache.getOrLoad("a"));
        assertEquals("a", cache.peek("a"));
        assertEquals("a", cache.getIfPresent("a"));
        assertNull(cache.peek("a"));
        assertNull(cache.getIfPresent("a"));

        ComputingCache<String, String, String, String> none = new ComputingCache<>(new IdentityLoader() {
            @Override
            public String toContext(String key) {
                return null;
            }
        });
        assertNull(none.getOrLoad("a"));
        assertNull(none.peek("a"));
    }
}
