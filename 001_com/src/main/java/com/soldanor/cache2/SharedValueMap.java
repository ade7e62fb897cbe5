package com.soldanor.cache2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A map of shared values using atomic reference counting.
 * <p>{@link #acquire} returns the value already shared under a key, or null after registering the given value.<br>
 * An entry is removed when its last reference is released.
 */
public class SharedValueMap<Key, Value>
{
    private final ConcurrentHashMap<Key, SharedEntry> entries;

    public SharedValueMap()
    {
        this.entries = new ConcurrentHashMap<Key, SharedEntry>();
    }

    public SharedValueMap(int p_InitialCapacity, float p_LoadFactor, int p_ConcurrencyLevel)
    {
        this.entries = new ConcurrentHashMap<Key, SharedEntry>(p_InitialCapacity, p_LoadFactor, p_ConcurrencyLevel);
    }

    public Value acquire(Key p_Key, Value p_Value)
    {
        for (;;)
        {
            SharedEntry m_Entry = this.entries.get(p_Key);
            if (m_Entry == null)
            {
                m_Entry = new SharedEntry(this, p_Value);
                m_Entry = this.entries.putIfAbsent(p_Key, m_Entry);
                if (m_Entry == null)
                {
                    return null;
                }
                else
                {
                    // Add failed: hence the entry has been added meanwhile and the
                    // proper entry is in m_Entry
                }
            }

            int m_Count;
            do
            {
                m_Count = m_Entry.refCount.get();

                assert m_Count >= 0;

                if (m_Count == 0)
                {
                    // Entry has been released, retry with a fresh lookup
                    break;
                }
            } while (!m_Entry.refCount.compareAndSet(m_Count, m_Count + 1));

            if (m_Count != 0)
            {
                return (Value) m_Entry.value;
            }
        }
    }

    public boolean release(Key p_Key)
    {
        SharedEntry m_Entry = this.entries.get(p_Key);
        assert m_Entry != null;

        int m_Count = m_Entry.refCount.decrementAndGet();
        assert m_Count >= 0;

        if (m_Count == 0)
        {
            this.entries.remove(p_Key);

            return true;
        }

        return false;
    }

    private int size()
    {
        return this.entries.size();
    }
}
