package com.soldanor.async.internal;

/**
 * Receives a tick carrying the elapsed delay.
 */
public interface TickListener {
    void onTick(long delay);
}
