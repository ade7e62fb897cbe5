package com.soldanor.itemcache;

/**
 * An item event that marks a point in an item's flow rather than carrying field values.
 */
public interface MarkerEvent {
}
