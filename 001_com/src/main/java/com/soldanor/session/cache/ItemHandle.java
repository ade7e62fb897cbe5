package com.soldanor.session.cache;

import com.soldanor.subscription2.ItemSpec;

/**
 * An item a session opened, subscribed to or requested.
 */
public class ItemHandle {

    private final ItemSpec spec;

    private final boolean subscribed;

    public ItemHandle(ItemSpec spec, boolean subscribed) {
        this.spec = spec;
        this.subscribed = subscribed;
    }

    public ItemSpec getSpec() {
        return spec;
    }

    /**
     * @return whether the item's updates go on to the session, not only its snapshot
     */
    public boolean isSubscribed() {
        return subscribed;
    }
}
