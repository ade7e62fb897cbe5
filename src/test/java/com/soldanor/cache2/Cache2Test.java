package com.soldanor.cache2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.jupiter.api.Test;

class Cache2Test {

    @Test
    void handlesReleaseTheirValueAndOrderedHandlesTakeTheirs() {
        HandleMap<String> map = new HandleMap<>();
        Handle a = map.handleFor("a");
        map.handleFor("a");
        assertEquals(2, HandleMap.mapOf(map).size());
        a.release(true);
        assertEquals(1, HandleMap.mapOf(map).size());

        OrderedCache<String> queue = new OrderedCache<>();
        OrderedHandle<?> first = queue.register("x");
        OrderedHandle<?> second = queue.register("y");
        assertEquals("x", queue.first());
        assertEquals("y", second.take());
        assertEquals("x", queue.first());
        assertEquals("x", first.take());
        assertNull(queue.first());
        assertSame(queue, first.getOwner());
    }

    static final class Entry implements Lockable {
        final ReentrantLock lock = new ReentrantLock();
        boolean removed;

        public ReentrantLock getLock() {
            return lock;
        }

        public boolean isRemoved() {
            return removed;
        }
    }

    @Test
    void lockedCacheHandsOutItsEntryLockedAndDropsItWhenRemoved() throws Exception {
        LockedCache<String, Entry> cache = new LockedCache<String, Entry>() {
            protected Entry create(String key) {
                return new Entry();
            }
        };
        Entry entry = cache.acquire("k");
        assertTrue(entry.lock.isHeldByCurrentThread());
        Entry[] seen = new Entry[1];
        Thread other = new Thread(() -> {
            seen[0] = cache.acquire("k");
            cache.release("k", seen[0]);
        });
        other.start();
        other.join(100);
        assertTrue(other.isAlive());
        cache.release("k", entry);
        other.join();
        assertSame(entry, seen[0]);
        assertSame(entry, cache.peek("k"));

        cache.acquire("k").removed = true;
        cache.release("k", entry);
        assertNull(cache.peek("k"));
        assertFalse(entry.lock.isLocked());
    }

    static final class Counts implements Statistics<Counts> {
        final List<Counts> merged = new ArrayList<>();
        String name;

        public Counts create() {
            return new Counts();
        }

        public boolean isExpired(Counts other) {
            merged.add(other);
            return true;
        }

        public void reset(String name) {
            this.name = name;
        }
    }

    @Test
    void statisticsRegistryKeepsOneProviderPerThreadAndCollectsThemAll() throws Exception {
        StatisticsRegistry<Counts> registry = new StatisticsRegistry<>("hits", new Counts());
        Counts mine = registry.current();
        assertSame(mine, registry.current());
        Counts[] theirs = new Counts[1];
        Thread other = new Thread(() -> theirs[0] = registry.current());
        other.start();
        other.join();
        assertNotSame(mine, theirs[0]);

        Thread.sleep(5);
        Counts snapshot = registry.collect();
        assertEquals(2, snapshot.merged.size());
        assertTrue(snapshot.merged.contains(mine) && snapshot.merged.contains(theirs[0]));
        assertEquals("hits", snapshot.name);
    }
}
