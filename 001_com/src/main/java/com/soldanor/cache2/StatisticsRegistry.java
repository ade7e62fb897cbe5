/*
 * Gives each thread its own statistics object and lets a caller collect from all of them.
 * current() fetches the calling thread's slot from a ThreadLocal and, the first time, adds it to
 * the threads set. collect() walks that set under the same lock and drops every slot for which
 * snapshot.isExpired returns false. It then stamps the time, resets the snapshot with the registry
 * name, and returns it. The snapshot is one shared object, returned unchanged to any call made
 * within the same millisecond as the last refresh.
 */
package com.soldanor.cache2;

import com.soldanor.init.Initializer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class StatisticsRegistry<StatisticsProvider extends Statistics<StatisticsProvider>>
{
    private final String name;
    private final ThreadLocal<ThreadSlot> perThread;
    /**
     * A plain HashSet, so every read and write is done while synchronized on it.
     */
    private final Set<ThreadSlot> threads;
    /**
     * Used as the prototype from which each ThreadSlot creates its own provider.
     */
    private final StatisticsProvider aggregate;
    /**
     * The same object is returned by every collect call, so all callers share it.
     */
    private final StatisticsProvider snapshot;
    /**
     * Millisecond time of the last refresh; after construction it is read and written only while
     * holding the threads lock.
     */
    private long lastRefresh;

    static final boolean assertionsOff = !StatisticsRegistry.class.desiredAssertionStatus();

    public StatisticsRegistry(String p_Name, StatisticsProvider p_Statistics)
    {
        this.perThread = new ThreadSlotFactory(this);
        this.threads = new HashSet<ThreadSlot>();
        this.lastRefresh = System.currentTimeMillis();
        this.name = p_Name;
        // p_Statistics is used only as a factory; the two create calls give aggregate and snapshot
        // separate instances.
        this.aggregate = p_Statistics.create();
        this.snapshot = p_Statistics.create();
    }

    public StatisticsProvider current()
    {
        ThreadSlot m_ThreadSlot = this.perThread.get();

        // Unlocked fast path on the volatile flag; the check is repeated under the lock because
        // collect may clear the flag at the same moment.
        if (!m_ThreadSlot.registered)
        {
            synchronized (this.threads)
            {
                if (!m_ThreadSlot.registered)
                {
                    this.threads.add(m_ThreadSlot);

                    // Set inside the lock after the add, so the flag and set membership always
                    // change together.
                    m_ThreadSlot.registered = true;
                }
            }
        }

        return (StatisticsProvider) ThreadSlot.providerOf(m_ThreadSlot);
    }

    public StatisticsProvider collect()
    {
        Initializer[] m_Hooks = Handle.getHooks();
        synchronized (this.threads)
        {
            long m_Now = System.currentTimeMillis();

            // Consecutive calls within the clock resolution return the last snapshot
            if (m_Now <= this.lastRefresh)
            {
                return this.snapshot;
            }

            Iterator<ThreadSlot> m_Iterator = this.threads.iterator();
            while (m_Iterator.hasNext())
            {
                ThreadSlot m_ThreadSlot = m_Iterator.next();

                if (!assertionsOff && !m_ThreadSlot.registered) throw new AssertionError();

                if (!this.snapshot.isExpired((StatisticsProvider) ThreadSlot.providerOf(m_ThreadSlot)))
                {
                    // Removing through the iterator keeps the HashSet walk valid.
                    m_Iterator.remove();

                    // Cleared so the owning thread's next current() call adds its slot back.
                    m_ThreadSlot.registered = false;
                }

                if (m_Hooks != null)
                {
                    break;
                }
            }

            this.lastRefresh = m_Now;
            this.snapshot.reset(this.name);
        }

        return this.snapshot;
    }

    static Statistics aggregateOf(StatisticsRegistry p_Registry)
    {
        return p_Registry.aggregate;
    }
}
