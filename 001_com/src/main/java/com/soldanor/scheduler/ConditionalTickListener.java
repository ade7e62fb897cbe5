/*
 * Tick listener that also decides, per tick, whether onTick should run.
 */
package com.soldanor.scheduler;

public interface ConditionalTickListener extends TickListener {
    public boolean shouldFire(long tick);

    @Override
    public void onTick(long tick);
}
