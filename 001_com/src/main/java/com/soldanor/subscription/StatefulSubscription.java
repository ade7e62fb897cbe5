/*
 * Partial subscription that keeps its WaitableRequest and level in fields and leaves the other
 * operations abstract. A factory wraps any subscription so that offset counters are added to its
 * own.
 */
package com.soldanor.subscription;

import com.soldanor.j.cache.WaitableRequest;
import com.soldanor.runtime.data.Identifier;

public abstract class StatefulSubscription extends ItemSubscription {
    private WaitableRequest state;
    private int fieldLevel = 0;

    public StatefulSubscription(SubscriptionSpec holder, int subscriptionIndex, Identifier schema) {
        super(holder, subscriptionIndex, schema);
    }

    public StatefulSubscription(SubscriptionSlot slot) {
        super(slot);
    }

    @Override
    public void setState(WaitableRequest request) {
        // With assertions enabled, state can be set only once and only to a non-null request.
        assert state == null;
        assert request != null;
        state = request;
    }

    @Override
    public WaitableRequest getState() {
        return state;
    }

    @Override
    public int getLevel() {
        return fieldLevel;
    }

    @Override
    public void setLevel(int value) {
        fieldLevel = value;
    }

    /**
     * The wrapper is built on base's own slot, so both share one configuration and any later call
     * on the wrapper reaches base.
     */
    public static ItemSubscription wrapWith(ItemSubscription base, SubscriptionStats offset) {
        return new OffsetSubscription(base.config, base, offset);
    }
}
