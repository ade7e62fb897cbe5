/*
 * Places a subscription at an index within a SubscriptionSpec, together with a schema. Apart from
 * the stored fields, most getters reach through the spec to its current Subscription, so they
 * report that subscription's present values.
 */
package com.soldanor.subscription;

import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.runtime.data.Identifier;

public final class SubscriptionSlot {
    private final SubscriptionSpec holder;
    private final int index;
    private final Identifier schema;

    public SubscriptionSlot(SubscriptionSpec holder, int index, Identifier schema) {
        this.holder = holder;
        this.index = index;
        this.schema = schema;
    }

    public final SubscriptionSpec getHolder() {
        return holder;
    }

    public final int getIndex() {
        return index;
    }

    public final Subscription getSubscription() {
        return holder.getSubscription();
    }

    public final Identifier getSchema() {
        return schema;
    }

    /**
     * Unlike getSchema, this is read from the subscription each time rather than stored in the
     * slot.
     */
    public final Identifier getFieldSchema() {
        return getSubscription().getSchema();
    }

    /**
     * Index is checked first, so slots at different indexes never match even within one
     * subscription; otherwise Subscription.isSameSubscription decides.
     */
    public final boolean isCompatibleWith(SubscriptionSlot other) {
        if (this.index != other.index) {
            return false;
        }
        return getSubscription().isSameSubscription(other.getSubscription());
    }

    /**
     * Reads the group identifier of the table that tracks the subscription, so the result depends
     * on the tracker the subscription currently has.
     */
    public final Identifier getKeySchema() {
        return getSubscription().getTracker().getGroupInfo();
    }

    public final String[] getItems() {
        return getSubscription().getItems();
    }

    public final String[] getFieldNames() {
        return getSubscription().getFieldNames();
    }

    /**
     * Reference comparison against the spec's mode, not equals.
     */
    public final boolean hasMode(Mode mode) {
        return holder.getMode() == mode;
    }

    public final boolean isClosed() {
        return getSubscription().isClosed();
    }
}
