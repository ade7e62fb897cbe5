package com.soldanor.data.tables;

/**
 * What an item group tells of its tables: the format of their items, and whether an update of a
 * table starts it over.
 */
public interface TableInfo {

    String getFormat();

    boolean requiresReset();
}
