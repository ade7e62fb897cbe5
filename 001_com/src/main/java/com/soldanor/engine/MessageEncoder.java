package com.soldanor.engine;

import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.runtime.bytes.ByteBuilder;
import com.soldanor.subscription.SubscriptionSlot;

import java.util.ArrayList;

/**
 * Encodes the messages of a session into one batch, up to a number of bytes. Each update is first
 * encoded apart, and joins the batch only while the batch stays within its limit.
 */
public abstract class MessageEncoder {

    private long maxBytes;

    protected MessageEncoder(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public void setLimits(long maxBytesInBatch, long maxBytesInTemp) {
        this.maxBytes = maxBytesInBatch;
    }

    protected long getMaxBytes() {
        return maxBytes;
    }

    /**
     * Empties the batch.
     */
    public void reset() {
    }

    /**
     * Adds an update of the values of a subscription's item, after the count of the updates lost
     * before it when {@code countDiff} is positive.
     *
     * @return false, leaving the batch as it was, when the update does not fit in it
     */
    public boolean addUpdate(SubscriptionSlot slot, ArrayList<ByteSequence> values, boolean mustChange,
            int countDiff) {
        encodeUpdate(slot, values, mustChange, countDiff);
        return commitIfRoom();
    }

    public boolean addSnapshot(SubscriptionSlot slot) {
        encodeSnapshot(slot);
        return commitIfRoom();
    }

    public boolean addActive(SubscriptionSlot slot) {
        encodeActive(slot);
        return commitIfRoom();
    }

    /**
     * Adds a message encoded elsewhere, whatever its size.
     */
    public void send(Message message) {
        appendMessage(message);
    }

    public void addCommitted(ByteBuilder commit, int committedCount) {
        appendCommitted(commit, committedCount);
    }

    // an update larger than the limit still goes alone in an empty batch
    private boolean commitIfRoom() {
        if (!isEmpty() && !hasRoom()) {
            return false;
        }
        commitScratch();
        return true;
    }

    public abstract void releaseScratch();

    public abstract void release();

    protected abstract void encodeUpdate(SubscriptionSlot slot, ArrayList<ByteSequence> values, boolean mustChange,
            int countDiff);

    protected abstract void encodeSnapshot(SubscriptionSlot slot);

    protected abstract void encodeActive(SubscriptionSlot slot);

    protected abstract boolean hasRoom();

    /**
     * Moves the update encoded apart into the batch.
     *
     * @return its length in bytes
     */
    protected abstract int commitScratch();

    protected abstract void appendMessage(Message message);

    protected abstract void appendCommitted(ByteBuilder commit, int committedCount);

    public abstract ByteBuilder getBuffer();

    public abstract int getMessageCount();

    public abstract long getByteCount();

    public abstract boolean isEmpty();
}
