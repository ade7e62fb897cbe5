package com.soldanor.subscription;

/**
 * The counts of an item subscription: updates sent, received and dropped.
 */
public class SubscriptionStats {
    private final long sent;
    private final long received;
    private final long dropped;

    public SubscriptionStats(long sent, long received, long dropped) {
        this.sent = sent;
        this.received = received;
        this.dropped = dropped;
    }

    public long getSent() {
        return sent;
    }

    public long getReceived() {
        return received;
    }

    public long getDropped() {
        return dropped;
    }
}
