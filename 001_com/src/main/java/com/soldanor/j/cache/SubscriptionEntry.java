/*
 * Holds one item subscription spec together with an active flag and a timestamp; its id comes from
 * the spec.
 */
package com.soldanor.j.cache;

import com.soldanor.subscription2.ItemSpec;

class SubscriptionEntry {

    public ItemSpec subscription;
    public boolean  active;
    public long     timestamp;

    static final boolean assertionsOff = !ItemRequestQueue.class.desiredAssertionStatus();

    private SubscriptionEntry() {
    }

    /**
     * @param marker ignored
     */
    SubscriptionEntry(ItemState marker) {
        this();
    }

    public int getId() {
        // Throws AssertionError on a spec with no id when assertions are on for ItemRequestQueue;
        // otherwise the null id throws NullPointerException when it is unboxed to int.
        if (!assertionsOff && subscription.getId() == null) {
            throw new AssertionError();
        }
        return subscription.getId();
    }

}
