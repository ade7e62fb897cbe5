package com.soldanor.engine;

/**
 * How an update is sent: as part of the snapshot, as a real-time update, or not at all when it
 * changes nothing.
 */
public enum UpdateMode {
    SNAPSHOT, REALTIME, EMPTY
}
