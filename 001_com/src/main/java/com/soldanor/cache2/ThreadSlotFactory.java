package com.soldanor.cache2;

/**
 * Gives each thread its own {@link ThreadSlot} of a {@link StatisticsRegistry}.
 */
class ThreadSlotFactory extends ThreadLocal<ThreadSlot>
{
    private final StatisticsRegistry owner;

    ThreadSlotFactory(StatisticsRegistry p_Owner)
    {
        this.owner = p_Owner;
    }

    @Override
    protected ThreadSlot initialValue()
    {
        return new ThreadSlot(this.owner, this);
    }
}
