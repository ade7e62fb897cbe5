package com.soldanor.interfaces.metadata;

/**
 * A subscribed table, as the Metadata Provider is notified of it.
 */
public class TableInfo {

    private final String[] items;

    public TableInfo(String... items) {
        this.items = items;
    }

    /** The names of the table's items. */
    public String[] getItems() {
        return items;
    }
}
