package com.soldanor.interfaces.metadata;

/**
 * The subscription modes of an item.
 */
public enum Mode {
    RAW, MERGE, DISTINCT, COMMAND
}
