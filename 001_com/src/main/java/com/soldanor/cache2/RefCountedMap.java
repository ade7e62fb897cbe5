package com.soldanor.cache2;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An objects map using atomic reference counting.
 */
public class RefCountedMap<Value>
{   
    private final ConcurrentHashMap<Value, RefEntry> entries;

    public RefCountedMap()
    {
        entries = new ConcurrentHashMap<Value, RefEntry>();
    }

    public RefCountedMap(int p_InitialCapacity, float p_LoadFactor, int p_ConcurrencyLevel)
    {
        entries = new ConcurrentHashMap<Value, RefEntry>(p_InitialCapacity, p_LoadFactor, p_ConcurrencyLevel);
    }

    /**
     * Acquire an actual value, using synchronization of the state in the underlying concurrent hash
     * map. The acquired value is the entry's value, not the given value. Any object already
     * present is preferred to a newly registered value; null is returned when the given value
     * has been newly registered.
     */
    public Value acquire(Value p_Value)
    {
        for (;;)
        {
            RefEntry m_Entry = entries.get(p_Value);
            if (m_Entry == null)
            {
                m_Entry = new RefEntry(this, p_Value);
                m_Entry = entries.putIfAbsent(p_Value, m_Entry);
                if (m_Entry == null)
                {
                    // Registration of the new entry succeeded
                    return null;
                }
            }

            int m_Count;
            do
            {
                m_Count = m_Entry.refCount.get();

                assert m_Count >= 0;

                if (m_Count == 0)
                {
                    // entry has been released, retry with a fresh lookup
                    break;
                }
            } while (!m_Entry.refCount.compareAndSet(m_Count, m_Count + 1));

            if (m_Count != 0)
            {
                return (Value) m_Entry.value;
            }
        }
    }

    /**
     * Releases a value and returns whether this was its last reference (and hence the entry
     * has been removed).
     */
    public boolean release(Value p_Value)
    {
        RefEntry m_Entry = entries.get(p_Value);
        assert m_Entry != null;
        if (m_Entry == null)
        {
            return false;
        }

        int m_Count = m_Entry.refCount.decrementAndGet();
        assert m_Count >= 0;

        if (m_Count == 0)
        {
            entries.remove(p_Value);

            return true;
        }

        return false;
    }

    private int size()
    {
        return entries.size();
    }
    
    public Collection<Value> values()
    {
        return Collections.unmodifiableCollection(entries.keySet());
    }
}
