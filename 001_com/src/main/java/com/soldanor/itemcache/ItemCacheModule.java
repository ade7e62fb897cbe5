package com.soldanor.itemcache;

import com.soldanor.common.scheduler.TaskQueue;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.m.session.InitException;

import java.util.concurrent.Executors;

/**
 * The service of the item cache: the queue its tasks run on, one at a time.
 */
public class ItemCacheModule extends ServiceRegistry {

    final TaskQueue scheduler = new TaskQueue(Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ItemCache");
        t.setDaemon(true);
        return t;
    }));

    public ItemCacheModule() throws InitException {
        super("ItemCache");
        CacheHandle.instance = this;
    }
}
