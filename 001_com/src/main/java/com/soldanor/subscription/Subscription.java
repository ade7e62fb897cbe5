package com.soldanor.subscription;

import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.interfaces.metadata.TableInfo;
import com.soldanor.item.QualifiedName;
import com.soldanor.item.core.RefreshCallback;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.data.Identifier;
import com.soldanor.runtime.scheduler.TableListener;
import com.soldanor.session.transport.SessionController;
import com.soldanor.subscription2.ItemListener;

/**
 * One subscription of a {@link SubscriptionTable}: the items and fields a client asked for, from
 * which Data adapter, and how they are sent. A subscription with an alias goes on the wire under
 * its id, one without is the table itself.
 */
public class Subscription {
    private final int id;
    private final String alias;
    private final Response schema;
    private final Response items;
    private final String[] itemNames;
    private final Response mode;
    private final String[] fieldNames;
    private final int[] fieldLevels;
    private final long[] fieldTimestamps;
    private final Response selector;
    private final QualifiedName dataAdapter;
    private final Identifier wireId;
    private SubscriptionTable tracker;
    private boolean closed;
    private int commandKeyIndex = -1;
    private boolean snapshot;
    private boolean schemaLocked;
    private boolean filtering;
    private SessionController context;

    public Subscription(int id, String alias, Response schema, Response items, String[] itemNames,
            Response mode, String[] fieldNames, int[] fieldLevels, long[] fieldTimestamps, Response selector,
            QualifiedName dataAdapter) {
        this.id = id;
        this.alias = alias;
        this.schema = schema;
        this.items = items;
        this.itemNames = itemNames;
        this.mode = mode;
        this.fieldNames = fieldNames;
        this.fieldLevels = fieldLevels;
        this.fieldTimestamps = fieldTimestamps;
        this.selector = selector;
        this.dataAdapter = dataAdapter;
        this.wireId = alias == null || alias.isEmpty() ? null : new Identifier(id);
    }

    public Subscription(int id, String alias, Response schema, Response items, Response mode, Response selector,
            QualifiedName dataAdapter) {
        this(id, alias, schema, items, null, mode, null, null, null, selector, dataAdapter);
    }

    public int getSubscriptionId() {
        return id;
    }

    /**
     * @return the id the subscription goes under on the wire, null when it has no alias
     */
    public Identifier getSchema() {
        return wireId;
    }

    /**
     * @return the names of the items, none when the request gave them as a group
     */
    public String[] getItems() {
        return itemNames == null ? new String[0] : itemNames;
    }

    public String[] getFieldNames() {
        return fieldNames;
    }

    /**
     * @return the mode the request asked for, null if it named none or none known
     */
    public Mode getMode() {
        if (mode == null) {
            return null;
        }
        for (Mode m : Mode.values()) {
            if (mode.equals(m.name())) {
                return m;
            }
        }
        return null;
    }

    public QualifiedName getDataAdapter() {
        return dataAdapter;
    }

    /**
     * Hands the updates of the subscription's items to the listener, in the session of the controller.
     *
     * @param managerId the id of the subscription manager that serves it
     */
    public void subscribe(SubscriptionRequest request, String managerId, ItemListener listener,
            SessionController controller) {
        context = controller;
        controller.bindListener(listener);
    }

    /**
     * @return the session the subscription was subscribed in, null before
     */
    public SessionController getContext() {
        return context;
    }

    public void setTracker(SubscriptionTable tracker) {
        this.tracker = tracker;
    }

    public SubscriptionTable getTracker() {
        return tracker;
    }

    public boolean isSameSubscription(Subscription other) {
        return other.tracker == tracker && other.id == id;
    }

    /**
     * Ends the subscription as soon as its snapshot is sent.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Opens the subscription again, once its table is refreshed.
     */
    public void release() {
        closed = false;
    }

    public void setCommandKeyIndex(int commandKeyIndex) {
        this.commandKeyIndex = commandKeyIndex;
    }

    public void setSnapshot(boolean snapshot) {
        this.snapshot = snapshot;
    }

    public boolean isSnapshot() {
        return snapshot;
    }

    /**
     * @return whether the items are keyed, as in COMMAND mode
     */
    public boolean isCommand() {
        return commandKeyIndex >= 0;
    }

    public void setSchemaLocked(boolean schemaLocked) {
        this.schemaLocked = schemaLocked;
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    public boolean isFiltering() {
        return filtering;
    }

    /**
     * @return the subscription as the Metadata adapter is told of it: its items
     */
    public TableInfo toTableInfo(boolean isDataSnapshot, RefreshCallback callback, TableListener listener) {
        return new TableInfo(getItems());
    }
}
