/*
 * Counts items and item activity for a Resource. Adding or subscribing an item raises the item
 * counter and removing one lowers it. Activity start and end move the activity counter up and
 * down.
 */
package com.soldanor.jmx;

import com.soldanor.itemcache.ItemEventListener;
import com.soldanor.subscription.ItemKey;

class ResourceUpdateListener
implements ItemEventListener
{
    final Resource resource;
    ResourceUpdateListener(Resource resource)
    {
        this.resource = resource;
    }

    @Override
    public void itemAdded(ItemKey item)
    {
        Resource.itemCounterOf(resource).increment();
    }
    
    @Override
    public void itemSubscribed(ItemKey item)
    {
        // Subscribing raises the same item counter that adding does.
        Resource.itemCounterOf(resource).increment();
    }

    @Override
    public void itemRemoved(ItemKey item)
    {
        Resource.itemCounterOf(resource).decrement();
    }
   
    @Override
    public void activityStarted(ItemKey item)
    {
        Resource.activityCounterOf(resource).increment();
    }
   
    @Override
    public void activityEnded(ItemKey item)
    {
        Resource.activityCounterOf(resource).decrement();
    }
}
