package com.soldanor.subscription2;

import com.soldanor.common.Parameters;
import com.soldanor.dispatch.ItemList;

/**
 * The key a subscribed item is known by: the first item of its request, or the key of the
 * command's subscription set, its options and the item's name in the set.
 */
public final class SubscriptionKey {

    private final Object base;
    private final Parameters options;
    private final String name;

    public SubscriptionKey(ItemList first) {
        this(first, null, null);
    }

    public SubscriptionKey(String key, Parameters options, String name) {
        this((Object) key, options, name);
    }

    private SubscriptionKey(Object base, Parameters options, String name) {
        this.base = base;
        this.options = options;
        this.name = name;
    }
}
