package com.soldanor.internal.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.internal.scheduler.core.ScheduledExecutor;
import com.soldanor.scheduler.TickListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

class SchedulerTest {

    private final ScheduledExecutor executor = new ScheduledExecutor("ticks");

    private final List<Long> ticks = new CopyOnWriteArrayList<>();

    private final List<Long> times = new CopyOnWriteArrayList<>();

    private final TickListener listener = tick -> {
        ticks.add(tick);
        times.add(System.currentTimeMillis());
    };

    @Test
    void anEntryTicksOnceAtItsDeadline() throws InterruptedException {
        ScheduledEntry entry = new ScheduledEntry(executor);
        long deadline = System.currentTimeMillis() + 50;
        assertTrue(entry.schedule(listener, 7, deadline));
        assertTrue(entry.isActive());
        Thread.sleep(300);
        assertEquals(List.of(7L), ticks);
        assertTrue(times.get(0) >= deadline);
        assertFalse(entry.isActive());

        // once done, it takes a new deadline
        assertTrue(entry.schedule(listener, 8, System.currentTimeMillis() + 10));
        Thread.sleep(200);
        assertEquals(List.of(7L, 8L), ticks);
    }

    @Test
    void aCancelledEntryKeepsItsEventForALaterDeadlineOnly() throws InterruptedException {
        ScheduledEntry entry = new ScheduledEntry(executor);
        long now = System.currentTimeMillis();
        entry.schedule(listener, 1, now + 100);
        assertSame(listener, entry.currentTask());
        assertFalse(entry.isActive());
        assertFalse(entry.schedule(listener, 2, now + 50));
        assertTrue(entry.schedule(listener, 3, now + 200));
        Thread.sleep(400);
        assertEquals(List.of(3L), ticks);
        assertTrue(times.get(0) >= now + 200);
    }

    @Test
    void aRepeatingEntryTicksOnItsGridUntilCancelled() throws InterruptedException {
        RepeatingEntry entry = new RepeatingEntry(executor, listener);
        long start = System.currentTimeMillis() + 20;
        entry.start(start, 40);
        Thread.sleep(190);
        entry.cancel();
        int count = ticks.size();
        assertTrue(count >= 3, "ticks: " + count);
        for (int i = 0; i < count; i++) {
            assertTrue(times.get(i) >= start + 40 * i);
        }
        Thread.sleep(150);
        assertEquals(count, ticks.size());
    }
}
