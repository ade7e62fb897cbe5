package com.soldanor.subscription3;

import com.soldanor.data.items.ItemConfig;
import com.soldanor.data.tables.TableInfo;
import com.soldanor.data.tables.TableManager;
import com.soldanor.dispatch.Session;
import com.soldanor.engine.SubscriptionException;
import com.soldanor.engine.errors.SubscriptionErrors;
import com.soldanor.engine.session.Requester;
import com.soldanor.engine.session.Subscription;
import com.soldanor.item.AbstractMetadataProvider;
import com.soldanor.item.ItemDescriptor;
import com.soldanor.item.ItemSession;
import com.soldanor.item.QualifiedName;
import com.soldanor.itemcache.CacheEventListener;
import com.soldanor.itemcache.ItemCacheModule;
import com.soldanor.kernel.delivery.UpdateSender;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.protocol.ErrorCode;
import com.soldanor.protocol.Table;
import com.soldanor.protocol.errors.CodedException;
import com.soldanor.subscription.ItemKey;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.subscription.SubscriptionTable;
import com.soldanor.subscription2.SubscriptionGroup;

import java.util.Collections;

/**
 * An item as the session asking for it sees it: the group of its tables in the session. A table
 * subscribed is told to the session's sender, for its stream (forgotten there if it fails), and
 * takes the sender into the shared subscription of the item the session's Metadata adapter names
 * for the group, which the first session makes at the item's Data adapter (the one the table names
 * in the session's set); the session lets it go when it ends. The session's Metadata adapter is
 * told of the table, if it wants to be, and of its close when the session ends, or at once if the
 * table fails.
 */
public final class ItemGroup implements SubscriptionEntry2.Group, TableManager, TableInfo {

    /** The items that can be subscribed, each resolved for the session that asks. */
    public static final Registry.Items ITEMS = new Registry.Items() {

        @Override
        public SubscriptionEntry2.Group resolve(String name, Session session, LoggerFactory log) {
            return new ItemGroup(name, (com.soldanor.m.session.Session) session, log);
        }

        /** No item is added by name here: the Data adapters give the items. */
        @Override
        public boolean register(String name, ItemConfig config, boolean create, boolean shared) {
            return false;
        }
    };

    private final String name;
    private final com.soldanor.m.session.Session session;
    private final LoggerFactory log;

    private ItemGroup(String name, com.soldanor.m.session.Session session, LoggerFactory log) {
        this.name = name;
        this.session = session;
        this.log = log;
    }

    @Override
    public String getId() {
        return name;
    }

    /** A group is ready as soon as it is resolved. */
    @Override
    public void activate() {
    }

    @Override
    public TableInfo getInfo() {
        return this;
    }

    @Override
    public TableManager getTableManager() {
        return this;
    }

    @Override
    public ItemDescriptor getDescriptor() {
        return ItemSession.getInstance().describe(name, session == null ? null : session.getPage().getData().getOptions());
    }

    /** @return null: the items take no format of their own */
    @Override
    public String getFormat() {
        return null;
    }

    @Override
    public boolean requiresReset() {
        return false;
    }

    /**
     * The session's sender joins the shared subscription of the item in the table's Data adapter:
     * found, or made at the adapter if there is none.
     *
     * @throws CodedException if the subscription is refused: by its Data adapter, its Metadata
     *         adapter (the table too), the item filter, or while it ends
     */
    @Override
    public void subscribe(Table table) throws CodedException {
        SubscriptionRequest data = session.getPage().getData();
        QualifiedName source = ((SubscriptionGroup) table).getDataSource();
        String item;
        try {
            // the item the session's Metadata adapter names for it; a group of none or of several
            // (the diagnostics item "" is one) stands for itself
            String[] items = data.getMode().getItems(data.getUser(), session.getId(), name, source.name);
            item = items.length == 1 ? items[0] : name;
        } catch (Exception e) {
            throw new CodedException(e.getMessage(), ErrorCode.REJECTED);
        }
        ItemKey key = new ItemKey(item, source);
        String id = key.toString();
        UpdateSender sender = session.getPage().getSender();
        SubscriptionManager manager = SubscriptionManager.getInstance();
        Requester requester = new Requester(new Requester.Session() {
            @Override
            public String getId() {
                return session.getId();
            }

            /** Nothing is kept: the session lets its items go when it ends. */
            @Override
            public void addSubscription(String requestId) {
            }
        }, session.getId());
        CacheEventListener requests = ItemCacheModule.requests;
        SubscriptionTable itemTable = ((SubscriptionGroup) table).getItemIterator().next();
        sender.describe(item, itemTable.getSingleSubscription());
        Runnable close = null;
        try {
            close = notifyTables(data, itemTable);
            synchronized (ITEMS) {
                try {
                    manager.subscribe(id, sender, log);
                    if (requests != null) {
                        requests.onHit();
                    }
                } catch (SubscriptionException e) {
                    if (!SubscriptionErrors.ITEM_NOT_FOUND.name().equals(e.requester.getDescription())) {
                        throw e;
                    }
                    if (requests != null) {
                        requests.onMiss();
                    }
                    Subscription subscription = new Subscription(new SubscriptionRequest(item, data.getMode(), data.getOptions()),
                        requester, ItemSession.getInstance().getDataAdapter(data.getOptions(), source.name), key);
                    manager.addSubscription(subscription, sender, Collections.emptyMap(), log);
                    manager.subscribe(id, sender, log);
                }
            }
        } catch (Exception e) {
            sender.forget(item, itemTable.getSingleSubscription());
            if (close != null) {
                close.run();
            }
            throw new CodedException(e.getMessage(), ErrorCode.REJECTED);
        }
        if (close != null && !sender.hold(close)) {
            close.run();
        }
        Runnable release = () -> manager.releaseAfterDelay(id, 0L, requester);
        if (!sender.hold(release)) {
            release.run();
        }
    }

    /**
     * @return what tells the Metadata adapter of the table's close: as the session ends, or at
     *         once if the table fails; null if it wants no notification
     */
    private Runnable notifyTables(SubscriptionRequest data, SubscriptionTable table) throws Exception {
        AbstractMetadataProvider metadata = data.getMode();
        if (!metadata.wantsTablesNotification(data.getUser())) {
            return null;
        }
        com.soldanor.interfaces.metadata.TableInfo[] tables = table.toTableInfos(table.isSnapshot(), null, null);
        metadata.notifyNewTables(data.getUser(), session.getId(), tables);
        return () -> {
            try {
                metadata.notifyTablesClose(session.getId(), tables);
            } catch (Exception e) {
                log.warn("Metadata adapter failed on the tables' close of session " + session.getId(), e);
            }
        };
    }

    // A group lives for one request, and its session lets its items go when it ends: the tables
    // added, removed or failed, updated or removed by a request (whose parameter names are hidden),
    // leave nothing to keep or undo here.

    @Override
    public void add(Table table) {
    }

    @Override
    public void remove(Table table) {
    }

    @Override
    public void fail(String item, Table table, ErrorCode code) {
    }

    @Override
    public void failAll(ErrorCode code) {
    }

    @Override
    public void applyUpdate(Update update) {
    }

    @Override
    public void applyRemoval(Removal removal) {
    }
}
