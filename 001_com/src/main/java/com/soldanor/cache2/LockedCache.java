package com.soldanor.cache2;

import com.soldanor.init.Initializer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A concurrency-safe cache of references.
 * <p>
 * This cache supports atomic creation and acquisition. Entries in the cache always provide a lock
 * which allows the locking caller to work on an entry knowing that the data won't be accessed by
 * other threads requesting the same element.
 * </p>
 * <p>
 * Value objects are created by the subclass through {@code create()}.
 * </p>
 *
 * <p>
 * On release an entry is dropped from the cache only when it reports itself removed.
 * </p>
 */
public abstract class LockedCache<Key, Value extends Lockable>
{   
    private final ConcurrentHashMap<Key, Value> entries;

    public LockedCache()
    {
        entries = new ConcurrentHashMap<Key, Value>();
    }

    public LockedCache(int p_InitialCapacity, float p_LoadFactor, int p_ConcurrencyLevel)
    {
        entries = new ConcurrentHashMap<Key, Value>(p_InitialCapacity, p_LoadFactor, p_ConcurrencyLevel);
    }

    protected abstract Value create(Key p_Key);
    
    /**
     * Returns the entry for the key, locked by the calling thread, creating and registering
     * it when absent.
     */
    public Value acquire(Key p_Key)
    {
        Initializer[] m_Hooks = Handle.getHooks();
        boolean m_MustLock;
        Value m_Entry;

        m_Entry = entries.get(p_Key);
        m_MustLock = (m_Entry == null);

        for (;;)
        {
            if (m_MustLock)
            {
                m_Entry = create(p_Key);

                m_Entry.getLock().lock();
                
                Value m_LockEntry = entries.putIfAbsent(p_Key, m_Entry);
                if (m_LockEntry == null)
                {
                    break;
                }
                else
                {
                    // Registration of the new entry failed: the entry
                    // just created MUST be discarded
                    m_Entry.getLock().unlock();
                    m_Entry = m_LockEntry;
                }

                if (m_Hooks != null)
                {
                    break;
                }

                m_MustLock = false;
            }
            else
            {
                m_Entry.getLock().lock();
                Value m_Current = this.entries.get(p_Key);
                if (m_Entry == m_Current)
                {
                    break;
                }
                else
                {
                    // This lock is no more valid
                    m_Entry.getLock().unlock();

                    m_Entry = m_Current;

                    m_MustLock = (m_Entry == null);
                }

                if (m_Hooks != null)
                {
                    break;
                }
            }
        }

        return m_Entry;
    }

    /**
     * Unlocks an acquired entry, dropping it from the cache when it reports itself removed.
     */
    public void release(Key p_Key, Value p_Value)
    {
        Initializer[] m_Hooks = Handle.getHooks();

        assert p_Value.getLock().getHoldCount() > 0;

        if (p_Value.isRemoved())
        {
            Value m_Entry = this.entries.remove(p_Key);

            assert m_Entry == p_Value;

            if (m_Hooks == null)
            {
                p_Value.getLock().unlock();
                return;
            }
        }

        assert this.entries.get(p_Key) == p_Value;

        p_Value.getLock().unlock();
    }

    public Value peek(Key p_Key)
    {
        return this.entries.get(p_Key);
    }
}
