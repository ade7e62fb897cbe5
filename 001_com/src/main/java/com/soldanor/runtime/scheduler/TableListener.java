package com.soldanor.runtime.scheduler;

/**
 * Listens to the tables of a subscription group.
 */
public interface TableListener {
}
