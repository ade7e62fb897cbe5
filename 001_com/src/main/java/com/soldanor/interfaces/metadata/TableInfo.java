package com.soldanor.interfaces.metadata;

/**
 * A subscribed table, as the Metadata Provider is notified of it.
 */
public class TableInfo {
}
