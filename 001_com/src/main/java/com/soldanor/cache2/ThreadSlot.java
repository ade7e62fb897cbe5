/*
 * Per-thread holder of a statistics provider made from the registry's aggregate, plus the
 * registered flag that StatisticsRegistry flips under its threads lock.
 */
package com.soldanor.cache2;

class ThreadSlot
{
    private final Statistics provider;
    final StatisticsRegistry owner;
    /**
     * Volatile so that current()'s unlocked check sees a clear made by collect.
     */
    public volatile boolean registered;
    
    private ThreadSlot(StatisticsRegistry p_Owner)
    {
        this.owner = p_Owner;
        // Each slot gets a fresh provider, so threads never share one.
        this.provider = (Statistics)StatisticsRegistry.aggregateOf(this.owner).create();
        this.registered = false;
    }

    ThreadSlot(StatisticsRegistry p_Owner, ThreadSlotFactory p_Factory)
    {
        this(p_Owner);
    }

    static Statistics providerOf(ThreadSlot p_ThreadSlot)
    {
        return p_ThreadSlot.provider;
    }
}
