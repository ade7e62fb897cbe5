/*
 * Orders ItemSubscription handles by their subscription's tracker position, then by subscription
 * id, then by slot index. Handles of one subscription therefore stay adjacent in slot order, and
 * sorted sets built with it keep a stable listing order.
 */
package com.soldanor.j.cache;

import com.soldanor.subscription.ItemSubscription;
import com.soldanor.subscription.Subscription;
import com.soldanor.subscription.SubscriptionSlot;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator for subscription handles that orders them by tracker position,
 * then by subscription id, then by slot index.
 */

class ItemOrdering implements Comparator, Serializable {

	private ItemOrdering() {
	}

	ItemOrdering(AccessMarker marker) {
		this();
	}

	@Override
	public int compare(Object o1, Object o2) {
		SubscriptionSlot slot1 = ((ItemSubscription) o1).config;
		SubscriptionSlot slot2 = ((ItemSubscription) o2).config;
		Subscription subs1 = slot1.getSubscription();
		Subscription subs2 = slot2.getSubscription();
		// With assertions enabled, only handles whose tracker is snapshot or command are accepted.
		assert (subs1.getTracker().isSnapshot() || subs1.getTracker().isCommand());
		assert (subs2.getTracker().isSnapshot() || subs2.getTracker().isCommand());
		int diff;

		// Each key is compared by subtraction, e.g. positions 3 and 5 give -2, so the first handle
		// sorts first.
		diff = subs1.getTracker().getPosition() - subs2.getTracker().getPosition();
		if (diff != 0) {
			return diff;
		}

		diff = subs1.getSubscriptionId() - subs2.getSubscriptionId();
		if (diff != 0) {
			return diff;
		}

		return slot1.getIndex() - slot2.getIndex();
	}
}
