package com.soldanor.cache3;

import com.soldanor.itemcache.ItemSource;
import com.soldanor.logging.LogContext;
import com.soldanor.runtime.data.Identifier;
import com.soldanor.subscription.StatefulSubscription;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.subscription.SubscriptionSpec;

/**
 * The base of the handlers that deliver the updates of one item to a subscription: whether it is
 * active, the time before which it sends nothing more, and how many updates it took in the current
 * window of time.
 */
public abstract class AbstractItemHandler extends StatefulSubscription
{
    // non-null: the loops over the fields go through them all
    private static String sentinel = "";

    private boolean active;
    private long deadline;
    private long windowStart;
    private int windowCount;

    static String sentinel()
    {
        return sentinel;
    }

    protected AbstractItemHandler(SubscriptionSpec sel, int index, Identifier schema)
    {
        super(sel, index, schema);
    }

    protected abstract long currentTime();

    /**
     * @return whether an update waits to be sent
     */
    public abstract boolean hasPending();

    /**
     * @return the update to send for the source, null when none goes
     */
    protected ItemSource buildEvent(ItemSource source, SubscriptionRequest req, LogContext logctx)
    {
        return source;
    }

    @Override
    public synchronized void activate()
    {
        active = true;
    }

    @Override
    public synchronized boolean isActive()
    {
        return active;
    }

    @Override
    public synchronized void reset()
    {
        active = false;
        deadline = 0;
        windowCount = 0;
    }

    @Override
    public synchronized long getTimestamp()
    {
        return deadline;
    }

    @Override
    public synchronized void setDeadline(long deadline)
    {
        this.deadline = deadline;
    }

    /**
     * Counts an update taken at the given time, in windows of the given length.
     */
    @Override
    public synchronized void updateCounter(long timestamp, int windowSize)
    {
        if (timestamp >= windowStart + windowSize)
        {
            windowStart = timestamp;
            windowCount = 0;
        }
        windowCount++;
    }

    /**
     * @return how many updates were taken in the current window
     */
    @Override
    public synchronized int getStatus()
    {
        return windowCount;
    }
}
