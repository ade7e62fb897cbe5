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

    /**
     * @param diffFields per field, whether it is sent as a difference; null when none is
     */
    public SubscriptionSpec(Subscription subscription, ItemKey itemKey, Mode mode, boolean[] diffFields) {
        this.subscription = subscription;
        this.itemKey = itemKey;
        this.mode = mode;
        this.diffFields = diffFields;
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

    public boolean hasDiffFields() {
        return diffFields != null;
    }

    public boolean isDiffField(int index) {
        return diffFields != null && diffFields[index];
    }
}
