package com.soldanor.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Semaphore;
import org.junit.jupiter.api.Test;

class WaitTrackerTest {

    @Test
    void tracksTheWaitsInProgress() throws InterruptedException {
        WaitTracker tracker = new WaitTracker();
        assertEquals(0, tracker.peekDelay());
        TimeSlot first = new TimeSlot();
        Object firstId = tracker.enqueue(first);
        Thread.sleep(20);
        Object secondId = tracker.enqueue(new TimeSlot());
        assertEquals(2, tracker.size());
        assertTrue(tracker.peekDelay() >= 20);

        assertSame(first, tracker.dequeue(firstId));
        assertNull(tracker.dequeue(new Object()));
        assertEquals(1, tracker.size());
        assertTrue(tracker.peekDelay() < 20);
        tracker.dequeue(secondId);
        assertEquals(0, tracker.peekDelay());
    }

    @Test
    void anInterruptedWaitTakesNoPermitToRelease() {
        WaitTracker tracker = new WaitTracker();
        Semaphore sema = new Semaphore(0);
        assertNull(tracker.currentWait());
        Thread.currentThread().interrupt();
        tracker.acquire(sema);
        assertTrue(Thread.interrupted());
        tracker.release(sema);
        assertEquals(0, sema.availablePermits());
        tracker.release(sema);
        assertEquals(1, sema.availablePermits());
    }
}
