package com.soldanor.subscription2;

import com.soldanor.connection.Connection;
import com.soldanor.subscription.SubscriptionRequest;

/**
 * Binds the subscription of one item of a table to the session of a request, under the name the
 * request gave it.
 */
public class ItemSubscriber extends TableSubscriber {

    /**
     * The listener every subscription hands the updates of its items to.
     */
    public static final class shared {

        public static final ItemListener handler = new ItemListener() {
        };

        private shared() {
        }
    }

    public ItemSubscriber(Connection connection, SubscriptionRequest request, String alias, boolean snapshot) {
        super(connection, request, alias, snapshot, !snapshot);
    }

    /**
     * @return whether the item sends its snapshot alone, with no real-time updates
     */
    public boolean isFiltered() {
        return !realtime;
    }
}
