package com.soldanor.itemcache;

import com.soldanor.subscription.ItemKey;

/**
 * Told of the items of the cache as they are added, subscribed to, removed, and while their
 * updates are processed.
 */
public interface ItemEventListener {

    void itemAdded(ItemKey item);

    void itemSubscribed(ItemKey item);

    void itemRemoved(ItemKey item);

    void activityStarted(ItemKey item);

    void activityEnded(ItemKey item);
}
