package com.soldanor.subscription2;

/**
 * Schedules the work of a subscription; nothing reads it, only a subscription entry holds one.
 */
public interface Scheduler {
}
