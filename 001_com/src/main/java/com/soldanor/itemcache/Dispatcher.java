/*
 * Routes subscription requests for cached items to per-schema ItemHandler objects, and answers
 * direct value reads through the same handlers. Handlers are registered by qualified name through
 * addHandler into one map that every method here reads. The dispatch methods take the subscription
 * spec from the request and pick a handler by the item key's schema. They wrap it in an event or
 * notification task, then either enqueue that task on the subscription context's queue or run it
 * on the calling thread.
 */
package com.soldanor.itemcache;

import com.soldanor.runtime.BaseTask;
import com.soldanor.common.scheduler.TaskQueue;
import com.soldanor.m.session.InitException;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.control.item.ItemAccessException;
import com.soldanor.item.ItemSession;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.item.QualifiedName;
import com.soldanor.subscription.ItemKey;
import com.soldanor.subscription.SubscriptionSpec;
import com.soldanor.interfaces.metadata.Mode;

import java.util.HashMap;

public class Dispatcher extends ServiceRegistry {

    private static final String name;

    static {
        // the service name is stored XOR-encoded with a rotating key
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            // The mask cycles with period 7 over the character index, and each character is XORed
            // with 60 ^ mask, so index 8 reuses the mask of index 1 (20).
            switch (index % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (60 ^ mask));
            index++;
        }
        // Interned so the resulting name is the canonical String instance handed to the
        // ServiceRegistry constructor.
        name = new String(chars).intern();
    }

    public Dispatcher() throws InitException {
        super(name);
        depend(ItemCacheModule.class);
        
        // The shared CacheHandle scheduler goes only to the session listener below; the dispatch
        // methods use each subscription's own queue instead.
        TaskQueue queue = CacheHandle.instance.scheduler;

        // Assigned before this instance is handed to SessionListener, so the map already exists
        // once the listener holds a reference.
        this.handlers = new HashMap<QualifiedName, ItemHandler>();
        
        addListener(ItemSession.class, new SessionListener(this, queue));
    }

    public static Dispatcher getInstance() {
        return DispatcherHolder.instance;
    }

    /**
     * Runs an event task for the <code>observer</code> and the <code>request</code>, <br>
     * on the task queue of the subscription when there is one, otherwise directly.
     * 
     * @param observer the observer to be notified.
     * @param request  the request to filter events for.
     */
    public void dispatchEvent(final ItemObserver observer, final SubscriptionRequest request) {
        
        SubscriptionSpec spec = request.getResult();

        final ItemKey itemKey = spec.getItemKey();
        final Mode mode = spec.getMode();

        // A schema with no registered handler yields null, which is passed to the task unchanged.
        ItemHandler handler = handlers.get(itemKey.schema);
                
        BaseTask task = new EventTask(this, handler, observer, request, itemKey, mode);

        // With no queue on the subscription context, the task runs synchronously on the caller's
        // thread before this method returns.
        TaskQueue queue = spec.getSubscription().getContext().getTaskQueue();
        if (queue != null) {
            queue.enqueue(task);
        }
        else {
            task.run();
        }
    }
    
    /**
     * Runs a notification task for the <code>observer</code> and the <code>request</code>, <br>
     * on the task queue of the subscription when there is one, otherwise directly.
     * 
     * @param observer the observer to be notified.
     * @param request  the request to filter events for.
     */
    public void dispatchNotification(final ItemObserver observer, final SubscriptionRequest request) {
        
        SubscriptionSpec spec = request.getResult();
        
        final ItemKey itemKey = spec.getItemKey();
        final Mode mode = spec.getMode();

        ItemHandler handler = handlers.get(itemKey.schema);
        
        BaseTask task = new NotificationTask(this, request, handler, observer, itemKey, mode);
        
        TaskQueue queue = spec.getSubscription().getContext().getTaskQueue();
        if (queue != null) {
            queue.enqueue(task);
        }
        else {
            task.run();
        }
    }

    /**
     * Unlike the two getters below, this passes the mode through to the handler; name must have a
     * handler from addHandler, or the null lookup throws NullPointerException.
     */
    public boolean updateBoolean(String instance, QualifiedName name, Mode mode) 
            throws ItemAccessException, MetadataWrapException {
        
        ItemKey key = new ItemKey(instance, name);
        
        return handlers.get(name).getBooleanValue(key, mode);
    }

    public int getIntValue(String instance, QualifiedName name) 
            throws ItemAccessException, MetadataWrapException {

        ItemKey key = new ItemKey(instance, name);
        
        return handlers.get(name).getIntValue(key);
    }

    public double getDoubleValue(String instance, QualifiedName name) 
            throws ItemAccessException, MetadataWrapException {

        ItemKey key = new ItemKey(instance, name);
        
        return handlers.get(name).getDoubleValue(key);
    }

    /**
     * Calling this again with an equal name replaces the earlier handler, since HashMap.put
     * overwrites the existing mapping.
     */
    void addHandler(QualifiedName name, ItemHandler handler) {
        handlers.put(name, handler);
    }

    private final HashMap<QualifiedName, ItemHandler> handlers;

}
