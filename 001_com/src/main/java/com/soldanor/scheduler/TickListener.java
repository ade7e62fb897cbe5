/*
 * Single-method callback that receives a tick value when a scheduled task runs.
 */
package com.soldanor.scheduler;

public interface TickListener {
    public void onTick(long tick);
}
