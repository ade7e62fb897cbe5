package com.soldanor.scheduler;

/**
 * The schema of an item's keys, values or deltas. Nothing in the code describes one.
 */
public interface Schema {
}
