package com.soldanor.j.cache;

import com.soldanor.item.MetadataWrapException;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.subscription.ItemSubscription;

/**
 * The item subscriptions of a session, by item.
 */
public class SubscriptionRegistry {

	private final SessionState session;

	private final SubscriptionMap index = new SubscriptionMap();

	SubscriptionRegistry(SessionState session) {
		this.session = session;
	}

	static SubscriptionMap index(SubscriptionRegistry registry) {
		return registry.index;
	}

	static SessionState session(SubscriptionRegistry registry) {
		return registry.session;
	}

	/**
	 * Adds a subscription to an item, now at the given state, and starts it.
	 *
	 * @param activate whether the session becomes active, taking the item's updates
	 */
	void register(ItemSubscription handle, ItemSource source, boolean activate) throws MetadataWrapException {
		synchronized (index) {
			index.add2(handle);
		}
		handle.activate();
		if (activate) {
			synchronized (session.state) {
				Session.applyState(session.state, true);
			}
		}
	}
}
