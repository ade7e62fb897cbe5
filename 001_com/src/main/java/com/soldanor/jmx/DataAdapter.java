package com.soldanor.jmx;

import com.soldanor.itemcache.ItemEventListener;
import com.soldanor.metrics.ConcurrencyCounter;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data Adapter MBean's state: the items of one Data Adapter, those subscribed to, and those whose
 * updates are being processed, as its item listener learns them.
 */
public class DataAdapter
{
    private final Set<String> itemSet = ConcurrentHashMap.newKeySet();
    private final Set<String> subscribedItems = ConcurrentHashMap.newKeySet();
    private final ConcurrencyCounter activityCounter = new ConcurrencyCounter("active items");

    private DataAdapter()
    {
    }

    public static DataAdapter create()
    {
        return new DataAdapter();
    }

    /**
     * @return the listener of the Data Adapter's items
     */
    public ItemEventListener getItemListener()
    {
        return new DataAdapterListener(this);
    }

    static Set<String> itemSetOf(DataAdapter d)
    {
        return d.itemSet;
    }

    static Set<String> subscribedItemsOf(DataAdapter d)
    {
        return d.subscribedItems;
    }

    static ConcurrencyCounter activityCounterOf(DataAdapter d)
    {
        return d.activityCounter;
    }
}
