package com.soldanor.subscription3;

import com.soldanor.adapter.remote.RemoteStateException;
import com.soldanor.data.DataException;
import com.soldanor.data.items.ItemConfig;
import com.soldanor.dispatch.Session;
import com.soldanor.logging.LoggerFactory;

/**
 * The state the subscribe commands share: the registry of the items, set by the start, whether the
 * server is closing, and whether subscriptions may go straight to a listener.
 */
public final class Registry {

    /** The items that can be subscribed, in their groups. */
    public interface Items {

        /** @return the group of the item {@code name}, for {@code session} (null when none asks) */
        SubscriptionEntry2.Group resolve(String name, Session session, LoggerFactory log);

        /** @return whether the item {@code name} is added, with {@code config} */
        boolean register(String name, ItemConfig config, boolean create, boolean shared)
                throws DataException, RemoteStateException;
    }

    public static Items items;

    static volatile boolean shuttingDown;

    static volatile boolean directSubscriptionsEnabled;

    private Registry() {
    }
}
