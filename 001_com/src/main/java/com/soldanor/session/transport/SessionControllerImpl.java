package com.soldanor.session.transport;

import com.soldanor.common.scheduler.TaskQueue;
import com.soldanor.item.metadata.MetadataLookupException;
import com.soldanor.item.metadata.MetadataUnavailableException;
import com.soldanor.j.cache.ItemRequestQueue;
import com.soldanor.j.cache.Session;
import com.soldanor.j.cache.Subscription;
import com.soldanor.session.SessionException;
import com.soldanor.logging.api.Reporter;
import com.soldanor.logging.api.SetupException;
import com.soldanor.metadata.item.InvalidItemException;
import com.soldanor.session.cache.ItemHandle;
import com.soldanor.session.subscription.SubscriptionException;
import com.soldanor.runtime.VersionFormatter;
import com.soldanor.subscription.SubscriptionTable;
import com.soldanor.subscription2.ItemListener;
import com.soldanor.subscription2.ItemRequest;
import com.soldanor.subscription2.ItemSpec;
import com.soldanor.subscription2.ServerUpdate;
import com.soldanor.subscription2.SessionListener;
import com.soldanor.subscription2.SubscriptionErrors;
import com.soldanor.subscription2.SubscriptionGroup;
import com.soldanor.subscription2.errors.GroupException;
import com.soldanor.subscription2.errors.ItemRejectedException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * The subscriptions of one session: its groups, the items it opened, and which listener takes the
 * updates of each table, by the table's name and the subscription's id.
 */
public class SessionControllerImpl implements SessionController {

    private final Session state;

    private final Reporter reporter;

    private final ItemRequestQueue requests;

    private final LinkedHashSet<SubscriptionGroup> groups = new LinkedHashSet<>();

    private final LinkedHashSet<ItemListener> listeners = new LinkedHashSet<>();

    private final HashMap<String, HashMap<Integer, ItemListener>> levels = new HashMap<>();

    private final HashMap<Integer, ItemHandle> items = new HashMap<>();

    private SessionListener sessionListener;

    private VersionFormatter formatter;

    private String identifier;

    /**
     * @param requests the queue the session's item requests go through to the Metadata adapter
     */
    public SessionControllerImpl(Session state, Reporter reporter, ItemRequestQueue requests) {
        this.state = state;
        this.reporter = reporter;
        this.requests = requests;
    }

    @Override
    public Session getState() {
        return state;
    }

    @Override
    public Reporter getStreamSource() throws SetupException {
        if (reporter == null) {
            throw new SetupException("No reporter for the session");
        }
        return reporter;
    }

    @Override
    public synchronized void addGroup(SubscriptionGroup group) throws SubscriptionException {
        if (!groups.add(group)) {
            throw new SubscriptionException("Subscription group added twice");
        }
    }

    @Override
    public synchronized void removeGroup(SubscriptionGroup group) throws GroupException {
        if (!groups.remove(group)) {
            throw new GroupException("Unknown subscription group");
        }
    }

    /**
     * Activates the tables of a group the session holds.
     */
    @Override
    public synchronized void startGroup(SubscriptionGroup group) throws GroupException {
        if (!groups.contains(group)) {
            throw new GroupException("Unknown subscription group");
        }
        if (group.isEmpty()) {
            return;
        }
        for (Iterator<SubscriptionTable> it = group.getItemIterator(); it.hasNext();) {
            it.next().setActive(true);
        }
    }

    @Override
    public synchronized void bind(SessionListener listener) {
        this.sessionListener = listener;
    }

    @Override
    public void onUpdate(ServerUpdate update) {
        state.onUpdate(update);
    }

    @Override
    public ItemHandle openItem(ItemSpec subscription) throws ItemRejectedException {
        return register(new ItemHandle(subscription, false));
    }

    @Override
    public ItemHandle subscribeItem(ItemSpec subscription) throws ItemRejectedException {
        return register(new ItemHandle(subscription, true));
    }

    /**
     * @return the item the session opened or subscribed to under the request's number
     */
    @Override
    public synchronized ItemHandle requestItem(ItemSpec subscription) throws InvalidItemException {
        ItemHandle handle = items.get(subscription.getId());
        if (handle == null) {
            throw new InvalidItemException("No item " + subscription.getId() + " in the session");
        }
        return handle;
    }

    private synchronized ItemHandle register(ItemHandle handle) throws ItemRejectedException {
        Integer id = handle.getSpec().getId();
        if (items.containsKey(id)) {
            throw new ItemRejectedException("Item " + id + " already in the session", null);
        }
        items.put(id, handle);
        return handle;
    }

    @Override
    public synchronized void bindGroup(ItemRequest request, SubscriptionGroup group, ItemListener listener) {
        groups.add(group);
        listeners.add(listener);
    }

    @Override
    public synchronized void bindListener(ItemListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setLevel(String stream, int id) {
        setLevel(stream, id, null);
    }

    @Override
    public synchronized void setLevel(String stream, int id, ItemListener listener) {
        levels.computeIfAbsent(stream, k -> new HashMap<>()).put(id, listener);
    }

    @Override
    public synchronized void detach(String stream, int id, ItemListener listener) {
        Map<Integer, ItemListener> ids = levels.get(stream);
        if (ids != null && ids.get(id) == listener) {
            ids.remove(id);
            if (ids.isEmpty()) {
                levels.remove(stream);
            }
        }
    }

    @Override
    public void setFormatter(VersionFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * None: a session's item tasks run on the thread that dispatches them.
     */
    @Override
    public TaskQueue getTaskQueue() {
        return null;
    }

    @Override
    public Subscription subscribeNow(ItemRequest request)
            throws SessionException, MetadataLookupException, MetadataUnavailableException {
        if (state.isClosed()) {
            throw new SessionException("Session " + state.getSessionId() + " closed");
        }
        return requests.subscribe(request, state.getSessionId(), false);
    }

    @Override
    public Subscription subscribeLater(ItemRequest request)
            throws SessionException, MetadataLookupException, MetadataUnavailableException {
        return subscribeNow(request);
    }

    @Override
    public synchronized void reportDropped(String key, int sequence, SubscriptionErrors reason) {
        if (sessionListener != null) {
            sessionListener.onDropped(key, sequence, reason);
        }
    }
}
