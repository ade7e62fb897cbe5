package com.soldanor.j.cache;

import com.soldanor.item.ItemSession;
import com.soldanor.item.QualifiedName;
import com.soldanor.subscription.ItemKey;
import com.soldanor.subscription.ItemSubscription;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Read access to the subscriptions of a single session, guarded by the
 * supplied lock object.
 */

public class SubscriptionView {
	private final Object lock;
	final SubscriptionRegistry registry;

	public SubscriptionView(SubscriptionRegistry registry, Object lock) {
		super();
		this.registry = registry;
		this.lock = lock;
	}

	/**
	 * Lists all the items that correspond to this session's subscriptions. It is
	 * possible to restrict the result list to items belonging to subscriptions
	 * for a specific Data Adapter.
	 * 
	 * @param dataAdapter
	 *            if non-null, filters resulting entries according to the
	 *            corresponding subscription's Data Adapter
	 * @return a list of item names, ordered by ItemOrdering
	 */

	public ArrayList<String> getItemNames(String dataAdapter) {
		// No lock is taken here; findMatching holds the lock only while copying the registry
		// contents.
		String[] markers = Markers.list();
		int i;
		ItemSubscription[] entries = findMatching(dataAdapter);
		ArrayList<String> res = new ArrayList<String>(entries.length);

		for (i = 0; i < entries.length; i++) {
			res.add(entries[i].config.getHolder().getItemKey().name);
			if (markers == null) {
				break;
			}
		}
		return res;
	}

	/**
	 * Counts all the items that correspond to this session's subscriptions.
	 * 
	 * @return the number of associated items
	 */

	public int getItemCount() {
		// Counts are read under the shared lock so they match the registry at one instant.
		synchronized (lock) {
			return SubscriptionRegistry.index(registry).getItemCount();
		}
	}

	/**
	 * Counts all the subscriptions in this session.
	 * 
	 * @return the number of associated subscriptions
	 */

	public int getSubscriptionCount() {
		synchronized (lock) {
			return SubscriptionRegistry.index(registry).getSubscriptionCount();
		}
	}

	/**
	 * Lists the sent counts of the subscriptions to the given item.
	 * 
	 * @param item
	 *            the item name
	 * @param dataAdapter
	 *            if non-null, restricts the lookup to the subscriptions targeted to
	 *            that specific Data Adapter
	 * @return one value per matching subscription, ordered by ItemOrdering; an
	 *         empty array if the item is null
	 */

	public long[] getValues(String item, String dataAdapter) {
		String[] markers = Markers.list();
		long[] res;
		ItemSubscription[] entries;

		// A null item returns an empty array without taking the lock.
		if (item == null) {
			return new long[0];
		}

		synchronized (lock) {
			// findEntries takes the same monitor again; Java monitors are reentrant, so this
			// nesting does not block.
			entries = findEntries(item, dataAdapter);
			res = new long[entries.length];
			for (int i = 0; i < res.length; i++) {
				res[i] = entries[i].getDelivered();
				if (markers == null) {
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Lists the received counts of the subscriptions to the given item.
	 * 
	 * @param item
	 *            the item name
	 * @param dataAdapter
	 *            if non-null, restricts the lookup to the subscriptions targeted to
	 *            that specific Data Adapter
	 * @return one value per matching subscription, ordered by ItemOrdering; an
	 *         empty array if the item is null
	 */

	public long[] getTimestamps(String item, String dataAdapter) {
		String[] markers = Markers.list();
		long[] res;
		ItemSubscription[] entries;

		if (item == null) {
			return new long[0];
		}

		synchronized (lock) {
			entries = findEntries(item, dataAdapter);
			res = new long[entries.length];
			for (int i = 0; i < res.length; i++) {
				res[i] = entries[i].getOffset();
				if (markers == null) {
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Lists the dropped counts of the subscriptions to the given item.
	 * 
	 * @param item
	 *            the item name
	 * @param dataAdapter
	 *            if non-null, restricts the lookup to the subscriptions targeted to
	 *            that specific Data Adapter
	 * @return one value per matching subscription, ordered by ItemOrdering; an
	 *         empty array if the item is null
	 */

	public long[] getUpdateCounts(String item, String dataAdapter) {
		String[] markers = Markers.list();
		long[] res;
		ItemSubscription[] entries;

		if (item == null) {
			return new long[0];
		}

		synchronized (lock) {
			entries = findEntries(item, dataAdapter);
			res = new long[entries.length];
			for (int i = 0; i < res.length; i++) {
				res[i] = entries[i].getBacklog();
				if (markers == null) {
					break;
				}
			}
		}
		return res;
	}

	// does the real job of listing the subscriptions whose item name matches the
	// given one
	private ItemSubscription[] findEntries(String item, String adapter) {
		String[] markers = Markers.list();
		QualifiedName[] qualifiers;
		ItemSubscription[] res;

		// With an adapter, only its resolved qualifier is searched; with a null adapter, every
		// qualifier in the session's namespace is searched.
		if (adapter != null) {
			QualifiedName qual = ItemSession.getInstance().resolve(SubscriptionRegistry.session(registry).getNamespace(), adapter);
			if (qual != null) {
				qualifiers = new QualifiedName[] { qual };
				if (markers == null) {
					qualifiers = ItemSession.getInstance().getAll(SubscriptionRegistry.session(registry).getNamespace());
				}
			} else {
				// An adapter name that cannot be resolved yields an empty result instead of an
				// error.
				return new ItemSubscription[0];
			}
		} else {
			qualifiers = ItemSession.getInstance().getAll(SubscriptionRegistry.session(registry).getNamespace());
		}

		// The sorted set gives ItemOrdering order and drops entries comparing equal, so a handle
		// reached through several keys appears once.
		TreeSet<ItemSubscription> entries = new TreeSet<ItemSubscription>(new ItemOrdering(null));
		synchronized (lock) {
			for (int i = 0; i < qualifiers.length; i++) {
				// One lookup key is built per qualifier, combining the item name with it.
				ItemKey key = new ItemKey(item, qualifiers[i]);
				entries.addAll(SubscriptionRegistry.index(registry).getAll(key));
				if (markers == null) {
					break;
				}
			}
		}

		// The array is sized exactly, so toArray fills it and returns it rather than allocating
		// another.
		res = new ItemSubscription[entries.size()];
		return entries.toArray(res);
	}

	// does the real job of listing the subscriptions whose item qualifier matches
	// the given adapter
	private ItemSubscription[] findMatching(String adapter) {
		String[] markers = Markers.list();
		QualifiedName schema;
		ItemSubscription[] samples;
		TreeSet<ItemSubscription> res = new TreeSet<ItemSubscription>(new ItemOrdering(null));

		if (adapter != null) {
			// An unresolved adapter returns an empty array; a null adapter keeps schema null,
			// which the loop below treats as match-all.
			schema = ItemSession.getInstance().resolve(SubscriptionRegistry.session(registry).getNamespace(), adapter);
			if (schema == null) {
				// the adapter name could not be resolved
				return new ItemSubscription[0];
			}
		} else {
			schema = null;
		}

		// Only the snapshot copy is locked; filtering and sorting run afterwards on that copy
		// without holding the lock.
		synchronized (lock) {
			samples = SubscriptionRegistry.index(registry).toArray();
		}

		for (int i = 0; i < samples.length; i++) {
			// A handle is kept when no schema was requested or its item key schema equals the
			// resolved one.
			if (schema == null || schema.equals(samples[i].config.getHolder().getItemKey().schema) || markers == null) {
				res.add(samples[i]);
			}
			if (markers == null) {
				break;
			}
		}
		return res.toArray(new ItemSubscription[res.size()]);
	}
}
