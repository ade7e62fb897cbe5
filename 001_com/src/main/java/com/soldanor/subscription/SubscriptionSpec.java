package com.soldanor.subscription;

import com.soldanor.interfaces.metadata.Mode;

/**
 * One item of a {@link Subscription}, as a session receives it: its key, its mode and which of
 * its fields are sent as differences from their previous value.
 */
public class SubscriptionSpec {
    private final Subscription subscription;
    private final ItemKey itemKey;
    private final Mode mode;
    private final boolean[] diffFields;
    private final int bufferSize;
    private final boolean fullValues;

    /**
     * @param diffFields per field, whether it is sent as a difference; null when none is
     * @param bufferSize how many updates may wait to be sent
     * @param fullValues whether every field is sent in each update, not only those that changed
     */
    public SubscriptionSpec(Subscription subscription, ItemKey itemKey, Mode mode, boolean[] diffFields,
            int bufferSize, boolean fullValues) {
        this.subscription = subscription;
        this.itemKey = itemKey;
        this.mode = mode;
        this.diffFields = diffFields;
        this.bufferSize = bufferSize;
        this.fullValues = fullValues;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public ItemKey getItemKey() {
        return itemKey;
    }

    public Mode getMode() {
        return mode;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public String[] getFields() {
        return subscription.getFieldNames();
    }

    public boolean getSettings() {
        return fullValues;
    }

    public boolean hasDiffFields() {
        return diffFields != null;
    }

    public boolean isDiffField(int index) {
        return diffFields != null && diffFields[index];
    }
}
