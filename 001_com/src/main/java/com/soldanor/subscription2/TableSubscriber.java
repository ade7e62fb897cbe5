package com.soldanor.subscription2;

import com.soldanor.connection.Connection;
import com.soldanor.subscription.Subscription;
import com.soldanor.subscription.SubscriptionRequest;

/**
 * Binds the subscriptions of a table to the session of a request, under the table's name; the
 * snapshot and the real-time updates of a table may go through two subscribers.
 */
public class TableSubscriber {

    final Connection connection;

    final String alias;

    final boolean snapshot;

    final boolean realtime;

    public TableSubscriber(Connection connection, SubscriptionRequest request, String alias, boolean snapshot,
            boolean realtime) {
        this.connection = connection;
        this.alias = alias;
        this.snapshot = snapshot;
        this.realtime = realtime;
    }

    /**
     * The session takes the updates of the subscription's items.
     */
    public void add(SubscriptionRequest request, Subscription subscription) {
        connection.getContext().setLevel(alias, subscription.getSubscriptionId(), ItemSubscriber.shared.handler);
    }

    /**
     * The session no longer takes the updates of the subscription's items.
     */
    public void remove(SubscriptionRequest request, Subscription subscription) {
        connection.getContext().detach(alias, subscription.getSubscriptionId(), ItemSubscriber.shared.handler);
    }
}
