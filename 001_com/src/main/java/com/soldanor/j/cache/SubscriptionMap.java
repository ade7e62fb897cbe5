/*
 * Indexes item subscriptions by the item key of their config's holder. A key with one subscription
 * stores it directly; a key with two or more stores an ArrayList. add2 and remove keep two running
 * totals with the map, the number of subscriptions and the number of items across their configs,
 * so toArray can size its array without counting. remove matches entries by sharesConfig and
 * collapses a list back to its one survivor.
 */
package com.soldanor.j.cache;

import com.soldanor.subscription.ItemKey;
import com.soldanor.subscription.ItemSubscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class SubscriptionMap {

    /**
     * Each value is either one ItemSubscription or an ArrayList of two or more; every reader tells
     * them apart with instanceof.
     */
    private final HashMap<ItemKey, Object>  subscriptions = new HashMap<ItemKey, Object>();

    /**
     * Counts subscriptions, not keys. For example, two subscriptions under one key and one under
     * another give 3 here while size() returns 2.
     */
    private int     subscriptionCount = 0;
    /**
     * Sum of getItems().length over the stored subscriptions.
     */
    private int     itemCount = 0;

    public void add2(ItemSubscription subscription) {
        ItemKey itemKey = subscription.config.getHolder().getItemKey();

        Object obj = subscriptions.get(itemKey);
        if (obj == null) {
            subscriptions.put(itemKey, subscription);
        } else if (obj instanceof ItemSubscription) {
            ArrayList<ItemSubscription> list = new ArrayList<ItemSubscription>();

            list.add((ItemSubscription) obj);
            list.add(subscription);

            subscriptions.put(itemKey, list);
        } else {
            ((ArrayList<ItemSubscription>) obj).add(subscription);
        }
        subscriptionCount++;
        // For example, adding configs with 3 and 2 items leaves itemCount at 5.
        itemCount += subscription.config.getItems().length;
    }

    @SuppressWarnings("unchecked")
    public boolean remove(ItemSubscription subscription) {
        ItemKey itemKey = subscription.config.getHolder().getItemKey();

        Object obj = subscriptions.get(itemKey);
        if (obj == null) {
            // not found
            return false;
        } else if (obj instanceof ItemSubscription) {
            // single object case
            if (((ItemSubscription) obj).sharesConfig(subscription)) {
                subscriptions.remove(itemKey);
            } else {
                return false;
            }
        } else {
            // list case
            ArrayList<ItemSubscription> list = ((ArrayList<ItemSubscription>) obj);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).sharesConfig(subscription)) {
                    // Only the first matching entry is removed, because the method returns right
                    // after.
                    list.remove(i);

                    // With one entry left, the key reverts to single-object form so getSingle
                    // finds it again. As a result, a stored list never holds fewer than two
                    // entries.
                    if (list.size() == 1) {
                        // there is only one subscription left, re-use original object
                        ItemSubscription single = list.get(0);
                        subscriptions.put(itemKey, single);
                    }

                    subscriptionCount--;
                    itemCount -= subscription.config.getItems().length;

                    return true;
                }
            }

            return false; // not found
        }

        // Reached only from the single-object branch after its key was removed, because the list
        // branch always returns earlier.
        subscriptionCount--;
        itemCount -= subscription.config.getItems().length;

        return true;
    }

    public void clear() {
        subscriptions.clear();

        subscriptionCount = 0;
        itemCount = 0;
    }

    public ItemSubscription[] toArray() {
        // Sized from subscriptionCount, which must equal the number of stored subscriptions for
        // the fill loop to land exactly on the last slot.
        ItemSubscription[] array        = new ItemSubscription[subscriptionCount];

        // Order across keys follows HashMap iteration and is unspecified; within one key, the list
        // keeps the order of the adds.
        Iterator<Object>   iter         = subscriptions.values().iterator();
        int                offset       = 0;

        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof ItemSubscription) {
                array[offset++] = (ItemSubscription) obj;
            } else {
                // This local shadows the field of the same name inside this branch only.
                ArrayList<ItemSubscription> subscriptions = (ArrayList<ItemSubscription>) obj;

                for (int i = 0; i < subscriptions.size(); i++) {
                    array[offset++] = subscriptions.get(i);
                }
            }
        }

        return array;
    }

    public List<ItemSubscription> getAll(ItemKey itemKey) {
        Object obj = subscriptions.get(itemKey);

        if (obj == null) {
            return Collections.emptyList();
        } else if (obj instanceof ItemSubscription) {
            return Collections.singletonList((ItemSubscription) obj);
        } else {
            // Returns the stored list itself, so changes made through it reach the map without
            // updating either count.
            return (ArrayList<ItemSubscription>) obj;
        }
    }

    /**
     * Returns null both when the key is absent and when it holds several subscriptions; the result
     * alone can't tell these cases apart.
     */
    public ItemSubscription getSingle(ItemKey itemKey) {
        Object obj = subscriptions.get(itemKey);

        if (obj == null) {
            return null;
        } else if (obj instanceof ItemSubscription) {
            return (ItemSubscription) obj;
        } else {
            // found a mapping, but not a single
            return null;
        }
    }

    /**
     * Number of distinct item keys, not subscriptions.
     */
    public int size() {
        return subscriptions.size();
    }

    public int getSubscriptionCount() {
        return subscriptionCount;
    }

    public int getItemCount() {
        return itemCount;
    }
}
