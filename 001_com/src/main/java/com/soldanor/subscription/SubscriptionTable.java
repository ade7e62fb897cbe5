/*
 * Groups the subscriptions of one table under a numeric group id. It also holds the table's sinks,
 * listener, command limit, data adapter name, refresh callback and status. create builds a table
 * around one base subscription, and toTableInfos turns the subscriptions into TableInfo entries,
 * attaching a GroupRefresher when there is exactly one. Status writes and waits share the
 * subscription list's monitor, so awaitStatus blocks until the status leaves idle. Status and
 * adapter name together give three phases: idle, started and waiting.
 */
package com.soldanor.subscription;

import com.soldanor.subscription2.errors.SubscriptionException2;
import com.soldanor.engine.DataSink;
import com.soldanor.interfaces.metadata.TableInfo;
import com.soldanor.item.QualifiedName;
import com.soldanor.item.core.RefreshCallback;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.data.Identifier;
import com.soldanor.runtime.scheduler.TableListener;

import java.util.Iterator;
import java.util.LinkedList;

public class SubscriptionTable {
    /**
     * Replaceable through setConfig, unlike groupInfo, which is tied to groupId at construction.
     */
    private Identifier config;
    /**
     * Built from groupId in the constructor; GroupRefresher reads it through groupInfoOf.
     */
    private final Identifier groupInfo;
    private final int groupId;
    /**
     * Also serves as the monitor for status changes; see getLock.
     */
    private final LinkedList<Subscription> subscriptions;
    private Integer commandLimit;
    private DataSink dataSink;
    private DataSink[] dataSinks;
    private TableListener tableListener;
    /**
     * Created lazily by the first toTableInfos call on a one-subscription table and reused
     * afterwards, so it keeps the first handler it was given.
     */
    private RefreshCallback callback;
    /**
     * Written only in setStatus under the lock; volatile so unsynchronized readers such as
     * isStarted and isIdle see the latest value.
     */
    private volatile int status = STATUS_IDLE;
    private String dataAdapterName;
    private boolean active;

    public SubscriptionTable(int groupId, Identifier config) {
        this.groupInfo = new Identifier(groupId);
        this.groupId = groupId;
        this.subscriptions = new LinkedList<Subscription>();
        this.config = config;
        this.dataSink = null;
        this.dataSinks = null;
        this.active = false;
        this.commandLimit = null;
        this.dataAdapterName = null;
        this.callback = null;
    }

    /**
     * The list is private and never handed out, so code outside this class cannot lock on this
     * monitor.
     */
    private Object getLock() {
        return subscriptions;
    }

    public void setConfig(Identifier config) {
        this.config = config;
    }

    public void setCommandLimit(Integer commandLimit) {
        this.commandLimit = commandLimit;
    }

    public void setDataSink(DataSink dataSink) {
        this.dataSink = dataSink;
    }

    public void setDataSinks(DataSink... dataSinks) {
        this.dataSinks = dataSinks;
    }

    public void setTableListener(TableListener tableListener) {
        this.tableListener = tableListener;
    }

    public void setDataAdapterName(String dataAdapterName) {
        this.dataAdapterName = dataAdapterName;
    }

    public Identifier getGroupInfo() {
        return groupInfo;
    }

    public int getGroupId() {
        return groupId;
    }

    public Identifier getConfig() {
        return config;
    }

    /**
     * Judged from the first subscription only; an empty table is neither snapshot nor command.
     */
    public boolean isSnapshot() {
        return !subscriptions.isEmpty() && subscriptions.getFirst().isSnapshot();
    }

    public boolean isCommand() {
        return !subscriptions.isEmpty() && subscriptions.getFirst().isCommand();
    }

    /**
     * @return where the table stands among the tables of its session
     */
    public int getPosition() {
        // Same value as getGroupId.
        return groupId;
    }

    public Integer getCommandLimit() {
        return commandLimit;
    }

    public DataSink getDataSink() {
        return dataSink;
    }

    public DataSink[] getDataSinks() {
        return dataSinks;
    }

    public String getDataAdapterName() {
        return dataAdapterName;
    }

    public TableListener getTableListener() {
        return tableListener;
    }

    public Iterator<Subscription> iterator() {
        return subscriptions.iterator();
    }

    public Subscription getSingleSubscription() {
        // Returns a subscription only when there is exactly one and it has no schema; two
        // subscriptions, or one with a schema, give null.
        if (subscriptions.size() != 1) {
            return null;
        }
        Subscription subscription = subscriptions.getFirst();
        if (subscription.getSchema() != null) {
            return null;
        } else {
            return subscription;
        }
    }

    public static SubscriptionTable create(int groupId, String dataAdapterName, Response dataProvider,
            Response fieldListResponse, String[] fieldList, int[] fieldLevels, long[] fieldTimestamps,
            Response schemaListResponse, String[] schemaList, QualifiedName sharedSchemaName,
            Response requestParamsResponse, boolean isDataSnapshot, boolean isKeyed,
            Integer commandInsertKeyField, Boolean requestSchemaLocked, Boolean filtered,
            boolean canCloseRightAway, TableListener tableListener) throws SubscriptionException2, Checks {

        final String TAG = ItemKey.getSessionTag();
        // The table starts with a null config, and its single subscription is built with 1 as its
        // first argument.
        SubscriptionTable group = new SubscriptionTable(groupId, null);
        Subscription baseSubscription = new Subscription(
                1,
                dataAdapterName,
                dataProvider,
                schemaListResponse,
                schemaList,
                fieldListResponse,
                fieldList,
                fieldLevels,
                fieldTimestamps,
                requestParamsResponse,
                sharedSchemaName);
        baseSubscription.setTracker(group);
        // Closing happens before the subscription is added, so the table receives it already
        // closed.
        if (canCloseRightAway) {
            baseSubscription.close();
        }
        group.addSubscription(baseSubscription);
        group.setTableListener(tableListener);
        int commandKeyIndex;
        // Key index: -1 when not keyed, and the insert key field must then be null. Otherwise it
        // is the given insert key field, else 0; for example, keyed with no insert field gives 0.
        // A null session tag also forces -1.
        if (!isKeyed || TAG == null) {
            commandKeyIndex = -1;
            assert commandInsertKeyField == null;
        } else if (commandInsertKeyField != null) {
            commandKeyIndex = commandInsertKeyField;
        } else {
            commandKeyIndex = 0;
        }
        baseSubscription.setCommandKeyIndex(commandKeyIndex);
        baseSubscription.setSnapshot(isDataSnapshot);
        // Null Boolean options leave the subscription's own settings untouched; only non-null
        // values are applied.
        if (requestSchemaLocked != null) {
            baseSubscription.setSchemaLocked(requestSchemaLocked);
        }
        if (filtered != null) {
            baseSubscription.setFiltering(filtered);
        }
        return group;
    }

    /**
     * Compares group ids only; subscriptions, config and status are ignored.
     */
    public boolean matches(SubscriptionTable group) {
        return group.groupId == this.groupId;
    }

    /**
     * Sets the tracker again even if create already did, so an added subscription always points at
     * this table.
     */
    public void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
        subscription.setTracker(this);
    }

    public boolean isEmpty() {
        return subscriptions.isEmpty();
    }

    /**
     * True as soon as any subscription filters; with a null session tag only the first is checked.
     */
    public boolean hasVisibleSubscription() {
        final String TAG = ItemKey.getSessionTag();
        for (Subscription subscription : subscriptions) {
            if (subscription.isFiltering()) {
                return true;
            }
            if (TAG == null) {
                break;
            }
        }
        return false;
    }

    /**
     * Calls release on each subscription in list order; with a null session tag only the first is
     * released.
     */
    public void refreshAll() {
        final String TAG = ItemKey.getSessionTag();
        Iterator<Subscription> iterator = iterator();
        while (iterator.hasNext()) {
            iterator.next().release();
            if (TAG == null) {
                break;
            }
        }
    }

    public TableInfo[] toTableInfos(boolean isDataSnapshot, GroupHandler refresher, TableListener itemListener) {
        final String TAG = ItemKey.getSessionTag();
        TableInfo[] tableInfos = new TableInfo[subscriptions.size()];
        boolean refresh;
        // No handler means no callback. With exactly one subscription, a GroupRefresher is made
        // once and reused. With more than one, or none, nothing is attached.
        if (refresher == null && TAG != null) {
            refresh = false;
        } else if (tableInfos.length == 1) {
            refresh = true;
            if (callback == null) {
                callback = new GroupRefresher(this, refresher);
                // With a null session tag the callback is still created and stored, but not
                // attached on this call.
                if (TAG == null) {
                    refresh = false;
                }
            }
        } else {
            refresh = false;
        }
        int index = 0;
        Iterator<Subscription> iterator = iterator();
        while (iterator.hasNext()) {
            // Array order follows list order; with a null session tag only index 0 is filled and
            // the other entries stay null.
            tableInfos[index] =
                    iterator.next().toTableInfo(isDataSnapshot, refresh ? callback : null, itemListener);
            index++;
            if (TAG == null) {
                break;
            }
        }
        return tableInfos;
    }

    public void setStatus(int status) {
        // With assertions enabled, a positive status requires an adapter name; notifyAll wakes
        // every awaitStatus caller so each rechecks its loop.
        assert status <= 0 || dataAdapterName != null;
        synchronized (getLock()) {
            this.status = status;
            getLock().notifyAll();
        }
    }

    public void resetPending() {
        assert isStarted();
        // Clearing the name moves a started table into the waiting phase: status 2 with a name is
        // started, and after this call it is waiting.
        this.dataAdapterName = null;
    }

    public int getStatus() {
        return status;
    }

    public boolean isStarted() {
        // isStarted and isWaiting split positive statuses by whether an adapter name is set;
        // isIdle covers zero and negatives.
        return status > 0 && dataAdapterName != null;
    }

    public boolean isIdle() {
        return status <= 0;
    }

    public boolean isWaiting() {
        return status > 0 && dataAdapterName == null;
    }

    public void awaitStatus() {
        final String TAG = ItemKey.getSessionTag();
        synchronized (getLock()) {
            // Waits only while status is exactly STATUS_IDLE, so a negative status also releases
            // the caller; the loop rechecks after spurious wakeups. An interrupt is swallowed and
            // waiting resumes, unless the session tag is null, which ends the wait.
            while (status == STATUS_IDLE) {
                try {
                    getLock().wait();
                } catch (InterruptedException e) {
                    if (TAG == null) {
                        break;
                    }
                }
            }
        }
    }

    public void setActive(boolean active) {
        // Plain field written without the lock, unlike status.
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Initial status, and the only value awaitStatus waits on.
     */
    private static final int STATUS_IDLE = 0;

    /**
     * Static package-level access to groupInfo, used by GroupRefresher.getId.
     */
    static Identifier groupInfoOf(SubscriptionTable group) {
        return group.groupInfo;
    }
}
