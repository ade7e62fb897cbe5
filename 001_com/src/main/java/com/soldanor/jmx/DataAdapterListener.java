/*
 * Keeps a DataAdapter's item bookkeeping in step with item cache events. Item names go into its
 * item set on add or subscribe and into its subscribed set on subscribe, and they leave both sets
 * on removal. Activity start and end move an activity counter up and down.
 */
package com.soldanor.jmx;

import com.soldanor.itemcache.ItemEventListener;
import com.soldanor.subscription.ItemKey;

class DataAdapterListener
implements ItemEventListener
{
    final DataAdapter dataAdapter;
    
    DataAdapterListener(DataAdapter dataAdapter)
    {
        this.dataAdapter = dataAdapter;
    }

    @Override
    public void itemAdded(ItemKey item)
    {
        // A plain add touches only the item set, not the subscribed set.
        DataAdapter.itemSetOf(dataAdapter).add(item.name);
    }

    @Override
    public void itemSubscribed(ItemKey item)
    {
        DataAdapter.itemSetOf(dataAdapter).add(item.name);
        DataAdapter.subscribedItemsOf(dataAdapter).add(item.name);
    }
    
    @Override
    public void itemRemoved(ItemKey item)
    {
        DataAdapter.itemSetOf(dataAdapter).remove(item.name);
        // Removal clears the name from both sets, whether or not it was subscribed.
        DataAdapter.subscribedItemsOf(dataAdapter).remove(item.name);
    }
    
    @Override
    public void activityStarted(ItemKey item)
    {
        DataAdapter.activityCounterOf(dataAdapter).increment();
    }
    
    @Override
    public void activityEnded(ItemKey item)
    {
        DataAdapter.activityCounterOf(dataAdapter).decrement();
    }
}
