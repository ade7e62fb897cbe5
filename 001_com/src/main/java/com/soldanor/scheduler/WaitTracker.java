/*
 * Keeps a cache of TimeSlot entries with a live count, and separately wraps semaphore waits.
 * Acquires that block record their start time so currentWait can report the oldest one.
 * Interrupted acquires are counted so that a later release skips the permit they never got.
 */
package com.soldanor.scheduler;

import com.soldanor.cache2.OrderedCache;
import com.soldanor.cache2.OrderedHandle;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class WaitTracker {

    /**
     * Cumulative count of waits interrupted before a permit was obtained.
     * Release operations consume this count instead of releasing permits.
     */
    private final AtomicInteger interruptCount = new AtomicInteger(0);

    /**
     * Start times of the waits in progress.
     */
    private final ConcurrentLinkedQueue<Long> waitStarts = new ConcurrentLinkedQueue<Long>();
	private final OrderedCache<TimeSlot> queue;
	
	private final AtomicInteger activeCount = new AtomicInteger(0);

	/**
	 * Set by the first enqueue and never cleared; before that, size and peekDelay return 0.
	 */
	private volatile boolean enabled = false;
    
	public WaitTracker() {
        queue = new OrderedCache<TimeSlot>();
	}
	
	public Object enqueue(TimeSlot timeSlot) {
        if (!this.enabled) {
            this.enabled = true;
        }
        activeCount.incrementAndGet();
        return queue.register(timeSlot);
	}
	
	public TimeSlot dequeue(Object id) {
	    assert enabled;
	    if (id == null || !(id instanceof OrderedHandle)) {
	        return null;
	    }
	    @SuppressWarnings("unchecked")
        OrderedHandle<TimeSlot> handle = (OrderedHandle<TimeSlot>) id;
	    if (handle.getOwner() != this.queue) {
	        return null;
	    }
	    Object slot = handle.take();
	    // The count drops only when take yields a slot, so an id that gives no slot leaves the
	    // count unchanged.
	    if (slot != null) {
	        assert slot instanceof TimeSlot;
	        activeCount.decrementAndGet();
	        return (TimeSlot) slot;
	    }
	    else {
	        return null;
	    }
	}

	public int size() {
	    if (enabled) {
    	    int result = activeCount.get();
            assert result >= 0;
    	    return result;
	    }
	    else {
	        return 0;
	    }
	}
	
	public long peekDelay() {
	    if (enabled) {
        	TimeSlot timeSlot = queue.first();
        	if (timeSlot == null) {
        	    return 0L;
        	}
        	return timeSlot.getDelay();
	    }
	    else {
	        return 0L;
	    }
	}

    public void acquire(Semaphore sema) {
        // A permit taken without blocking records no wait start.
        if (!sema.tryAcquire(1)) {
            waitStarts.add(System.currentTimeMillis());
            try {
                sema.acquire();
            }
            catch (InterruptedException e) {
                // The thread's interrupt flag is restored after counting the missed permit.
                interruptCount.incrementAndGet();
                Thread.currentThread().interrupt();
            }
            // Removes the oldest start once the wait ends either way, so the queue holds one entry
            // per blocked wait.
            waitStarts.poll();
        }
    }

    public void release(Semaphore sema) {
        // interrupted waits never obtained a permit, so their releases are skipped
        boolean done = false;
        // Retries only when the compare-and-set loses a race. With a count of 2, the next two
        // releases lower it to 0 and the third releases a permit.
        do {
            int count = interruptCount.get();
            if (count > 0) {
                done = interruptCount.compareAndSet(count, count-1);
            }
            else {
                done = true;
                sema.release();
            }
        }
        while (!done);
    }
    
    /**
     * Returns the present wait
     * @return
     */
    public Long currentWait() {
        Long head = waitStarts.peek();
        if (head == null) {
            return null;
        }
        else {
            // A wait started at 1000 and read at 1250 gives 250 ms.
            return System.currentTimeMillis() - head;
        }
    }
}
