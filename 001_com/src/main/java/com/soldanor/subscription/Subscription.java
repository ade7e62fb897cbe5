package com.soldanor.subscription;

import com.soldanor.interfaces.metadata.TableInfo;
import com.soldanor.item.QualifiedName;
import com.soldanor.item.core.RefreshCallback;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.data.Identifier;
import com.soldanor.runtime.scheduler.TableListener;

/**
 * One subscription of a {@link SubscriptionTable}: the items and fields a client asked for, from
 * which Data adapter, and how they are sent. A subscription with an alias goes on the wire under
 * its id, one without is the table itself.
 */
public class Subscription {
    private final int id;
    private final String alias;
    private final Response dataProvider;
    private final Response schemaListResponse;
    private final String[] schemaList;
    private final Response fieldListResponse;
    private final String[] fieldList;
    private final int[] fieldLevels;
    private final long[] fieldTimestamps;
    private final Response requestParamsResponse;
    private final QualifiedName dataAdapter;
    private final Identifier schema;
    private SubscriptionTable tracker;
    private boolean closed;
    private int commandKeyIndex = -1;
    private boolean snapshot;
    private boolean schemaLocked;
    private boolean filtering;

    public Subscription(int id, String alias, Response dataProvider, Response schemaListResponse,
            String[] schemaList, Response fieldListResponse, String[] fieldList, int[] fieldLevels,
            long[] fieldTimestamps, Response requestParamsResponse, QualifiedName dataAdapter) {
        this.id = id;
        this.alias = alias;
        this.dataProvider = dataProvider;
        this.schemaListResponse = schemaListResponse;
        this.schemaList = schemaList;
        this.fieldListResponse = fieldListResponse;
        this.fieldList = fieldList;
        this.fieldLevels = fieldLevels;
        this.fieldTimestamps = fieldTimestamps;
        this.requestParamsResponse = requestParamsResponse;
        this.dataAdapter = dataAdapter;
        this.schema = alias == null || alias.isEmpty() ? null : new Identifier(id);
    }

    public Subscription(int id, String alias, Response dataProvider, Response schemaListResponse,
            Response fieldListResponse, Response requestParamsResponse, QualifiedName dataAdapter) {
        this(id, alias, dataProvider, schemaListResponse, null, fieldListResponse, null, null, null,
                requestParamsResponse, dataAdapter);
    }

    public int getSubscriptionId() {
        return id;
    }

    /**
     * @return the id the subscription goes under on the wire, null when it has no alias
     */
    public Identifier getSchema() {
        return schema;
    }

    public String[] getFieldNames() {
        return fieldList;
    }

    public QualifiedName getDataAdapter() {
        return dataAdapter;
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
     * @return the subscription as the Metadata adapter is told of it
     */
    public TableInfo toTableInfo(boolean isDataSnapshot, RefreshCallback callback, TableListener listener) {
        return new TableInfo();
    }
}
