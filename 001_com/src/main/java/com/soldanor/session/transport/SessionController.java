package com.soldanor.session.transport;

import com.soldanor.common.scheduler.TaskQueue;
import com.soldanor.logging.api.Reporter;
import com.soldanor.logging.api.SetupException;
import com.soldanor.metadata.item.InvalidItemException;
import com.soldanor.item.core.ItemException;
import com.soldanor.subscription2.errors.ItemRejectedException;
import com.soldanor.item.metadata.MetadataException;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.VersionFormatter;
import com.soldanor.session.SessionException;
import com.soldanor.session.cache.ItemHandle;
import com.soldanor.item.metadata.MetadataLookupException;
import com.soldanor.item.metadata.MetadataUnavailableException;
import com.soldanor.j.cache.Session;
import com.soldanor.j.cache.Subscription;
import com.soldanor.subscription2.ItemRequest;
import com.soldanor.session.subscription.SubscriptionException;
import com.soldanor.subscription2.ItemListener;
import com.soldanor.subscription2.ItemSpec;
import com.soldanor.subscription2.ServerUpdate;
import com.soldanor.subscription2.SessionListener;
import com.soldanor.subscription2.SubscriptionErrors;
import com.soldanor.subscription2.SubscriptionGroup;
import com.soldanor.subscription2.errors.GroupException;
import com.soldanor.subscription2.items.ItemSubscriptionException;

/**
 * Controls the subscriptions of one session: groups, items, listeners and levels.
 */
public interface SessionController {

    Session getState();

    Reporter getStreamSource() throws SetupException;

    void addGroup(SubscriptionGroup group) throws SubscriptionException, SessionException;

    void removeGroup(SubscriptionGroup group) throws GroupException;

    void startGroup(SubscriptionGroup group)
            throws ItemSubscriptionException, SubscriptionException, GroupException, Checks, SessionException,
            SetupException, MetadataWrapException, MetadataException;

    void bind(SessionListener listener) throws SessionException, ItemException;

    void onUpdate(ServerUpdate update) throws SessionException, ItemException;

    ItemHandle openItem(ItemSpec subscription)
            throws SessionException, InvalidItemException, ItemException, ItemRejectedException;

    ItemHandle subscribeItem(ItemSpec subscription)
            throws SessionException, InvalidItemException, SetupException, ItemException, ItemRejectedException;

    ItemHandle requestItem(ItemSpec subscription)
            throws SessionException, InvalidItemException, ItemException, ItemRejectedException;

    void bindGroup(ItemRequest request, SubscriptionGroup group, ItemListener listener);

    void bindListener(ItemListener listener);

    void setLevel(String stream, int id);

    void setLevel(String stream, int id, ItemListener listener);

    void detach(String stream, int id, ItemListener listener);

    void setFormatter(VersionFormatter formatter);

    void setIdentifier(String identifier);

    /**
     * @return the queue the session's item tasks run on, null when they run on the caller's thread
     */
    TaskQueue getTaskQueue();

    /**
     * Hands an item request whose turn has come to the Metadata adapter, through the session's
     * request queue; {@link #subscribeLater} takes one that waited for no other.
     *
     * @return its outcome
     * @throws SessionException if the session is closed
     */
    Subscription subscribeNow(ItemRequest request)
            throws SessionException, MetadataLookupException, MetadataUnavailableException;

    Subscription subscribeLater(ItemRequest request)
            throws SessionException, MetadataLookupException, MetadataUnavailableException;

    /**
     * Tells the session's listener that its requests of the key up to the sequence number were
     * dropped.
     */
    void reportDropped(String key, int sequence, SubscriptionErrors reason);
}
