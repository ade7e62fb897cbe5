/*
 * Limits how often batches are sent: while throttling is on, a new batch is sent only after the
 * throttle interval has passed since the last send, and only the latest waiting batch is kept.
 * schedule either dispatches at once when throttling is off, flushes when the interval has already
 * passed, or arms a timer for the remaining time. flush marks a send as in flight and records its
 * time. onTimer, reached through timerFired, clears that flag and reschedules any batch that
 * arrived meanwhile. All shared state is read and changed under the instance lock.
 */
package com.soldanor.buffer;

class ThrottledSender {
    final Owner owner;
    private Batch pending;
    private boolean inFlight;
    private long lastSentTime;


    private static final String cipherKey = "";

    private ThrottledSender(Owner owner) {
        this.owner  = owner;
        this.lastSentTime = 0;
        this.inFlight = false;
    }

    public void schedule(Batch batch) {
        // An interval of -1 disables throttling: send right away
        if(Owner.getThrottleInterval() == -1) {
            dispatch(batch, false);
            return;
        }
        boolean doFlush = false;
        synchronized(this) {
            // A newer batch replaces the waiting one, and no new timer is armed here.
            if(inFlight || pending != null)
                pending = batch;
            else {
                pending = batch;
                long now = System.currentTimeMillis();
                // With lastSentTime 1000, interval 500 and now 1200, the timer is armed for 300
                // ms.
                if(now >= lastSentTime + Owner.getThrottleInterval())
                    doFlush = true;
                else
                    Owner.getTimer().schedule(new ExpiryTask(this), lastSentTime + Owner.getThrottleInterval() - now);
            }
        }
        // flush takes the lock itself, so it is called after this block ends.
        if(doFlush)
            flush();
    }

    private void onTimer() {
        if(Owner.getThrottleInterval() == -1)
            return;

        synchronized(this) {
            assert inFlight;

            inFlight  = false;
            if(pending != null) {
                Batch batch = pending;
                pending = null;
                schedule(batch);
            } else
                lastSentTime = System.currentTimeMillis();
        }
    }

    private void flush() {
        Batch batch;

        synchronized(this) {
            assert !inFlight;
            assert pending != null;

            inFlight = true;
            batch = pending;
            pending = null;

            lastSentTime = System.currentTimeMillis();
        }

        dispatch(batch, true);
    }

    private void dispatch(Batch batch, boolean isAutomatic) {
        FlushCallback callback = new FlushCallback(this);

        // The signature is computed over the new Batch's head and body, not the caller's.
        Batch newBatch = new Batch(batch.getBody(), false);

        byte[] head = newBatch.getHead();
        byte[] body = newBatch.getBody();
        Crypto.sign(cipherKey, head, body, body.length);
    	
        Owner.getEncoder(owner).sendLastFrame(head, head.length, body, body.length, callback, isAutomatic, false);
    }

    // Static entry points into the private handlers
    static void flushNow(ThrottledSender sender) {
        sender.flush();
    }

    static void timerFired(ThrottledSender sender) {
        sender.onTimer();
    }

    ThrottledSender(Owner owner, ConstructorTag access) {
        this(owner);
    }


}
