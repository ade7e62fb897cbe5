package com.soldanor.itemcache;

import com.soldanor.common.scheduler.TaskQueue;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.j.cache.RangeListener;
import com.soldanor.m.session.InitException;

import java.util.concurrent.Executors;

/**
 * The service of the item cache: the queue its tasks run on, one at a time; and the listeners told
 * of its items, of the requests that find them or not, and of their updates, once the start
 * attaches them (none before).
 */
public class ItemCacheModule extends ServiceRegistry {

    public static volatile ItemEventListener items;

    public static volatile CacheEventListener requests;

    public static volatile RangeListener updates;

    final TaskQueue scheduler = new TaskQueue(Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ItemCache");
        t.setDaemon(true);
        return t;
    }));

    public ItemCacheModule() throws InitException {
        super("ItemCache");
        CacheHandle.instance = this;
    }

    public static void attach(ItemEventListener items, CacheEventListener requests, RangeListener updates) {
        ItemCacheModule.items = items;
        ItemCacheModule.requests = requests;
        ItemCacheModule.updates = updates;
    }
}
