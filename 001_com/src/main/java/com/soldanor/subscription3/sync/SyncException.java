package com.soldanor.subscription3.sync;

/**
 * Thrown when the tables of an item group can't be brought in line with a subscription. Nothing
 * here throws it: the item groups are not here.
 */
public class SyncException extends Exception {
}
