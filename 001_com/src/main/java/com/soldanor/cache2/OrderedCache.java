/*
 * Keeps registered values in the order they were registered, using one of two backends chosen once
 * per class by the simpleMode setting. In simple mode, values go into a ValueTree and callers get
 * a PooledOrderedHandle for the tree node. Otherwise, each value is keyed in a
 * ConcurrentSkipListMap by a SequencedHandle whose number comes from counter, so first() yields
 * the lowest number still present. Handles remove their own value through take, reaching the skip
 * list and counter via the package accessors.
 */
package com.soldanor.cache2;

import com.soldanor.init.ConfigManager;
import com.soldanor.init.Initializer;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A queue keeping values in the order of their registration.
 */

public class OrderedCache<T>
{
    private final boolean ordered = true;
    /**
     * Null in simple mode; it starts at 0 and incrementAndGet means the first SequencedHandle gets
     * 1.
     */
    private final AtomicLong counter;
    /**
     * Null in simple mode; its ordering comes from SequencedHandle.compareTo, not from insertion
     * time.
     */
    private final ConcurrentSkipListMap<OrderedHandle, T> sorted;
    private final ValueTree<T> tree;

    /**
     * Read once when the class loads, so every instance in the JVM uses the same backend.
     */
    private static final boolean simpleMode;

    static
    {
        // The setting name is stored masked: each character is xored with the seed and a 7-entry key cycle
        char[] m_Chars = "".toCharArray();
        int m_Index = 0;
        if (m_Chars.length > 0)
        do
        {
            int m_Key;
            switch (m_Index % 7)
            {
                case 0:
                    m_Key = 115;
                    break;
                case 1:
                    m_Key = 111;
                    break;
                case 2:
                    m_Key = 54;
                    break;
                case 3:
                    m_Key = 108;
                    break;
                case 4:
                    m_Key = 23;
                    break;
                case 5:
                    m_Key = 30;
                    break;
                default:
                    m_Key = 114;
                    break;
            }
            // Worked case: index 2 takes key 54 and the character is xored with 114 ^ 54, which is
            // 68.
            m_Chars[m_Index] = (char) (m_Chars[m_Index] ^ (114 ^ m_Key));
            m_Index++;
        }
        while (m_Index < m_Chars.length);
        simpleMode = ConfigManager.getBoolean(new String(m_Chars).intern(), "", false);
    }

    public OrderedCache()
    {
        Initializer[] hooks = Handle.getHooks();
        // Each branch sets only the fields its backend needs and leaves the others null, so
        // register and first must test simpleMode the same way.
        if (simpleMode)
        {
            this.tree = new ValueTree<T>();
            this.sorted = null;
            this.counter = null;
            if (hooks == null) return;
        }
        else
        {
            this.sorted = new ConcurrentSkipListMap<OrderedHandle, T>();
            this.counter = new AtomicLong(0L);
            this.tree = null;
        }
    }

    public OrderedHandle register(T p_Object)
    {
        if (simpleMode)
        {
            TreeNode m_Node = this.tree.insert(p_Object);
            return new PooledOrderedHandle(this, m_Node, p_Object);
        }
        else
        {
            // The sequence number is drawn inside the handle's constructor, before the put, so
            // order follows handle creation.
            SequencedHandle m_Handle = new SequencedHandle(this, p_Object);
            this.sorted.put(m_Handle, p_Object);
            return m_Handle;
        }
    }

    public T first()
    {
        if (simpleMode)
        {
            return this.tree.head(true);
        }
        else
        {
            // The lowest sequence still present is the earliest registration that has not been
            // taken; firstEntry returns null when the map is empty, which maps to a null result.
            Map.Entry<OrderedHandle, T> m_First = this.sorted.firstEntry();
            return m_First == null? null: m_First.getValue(); 
        }
    }
    
    /**
     * Package access point that SequencedHandle uses to draw its number.
     */
    static AtomicLong counterOf(OrderedCache p_Map)
    {
        return p_Map.counter;
    }

    /**
     * Package access point that SequencedHandle uses to remove itself in take.
     */
    static ConcurrentSkipListMap sortedOf(OrderedCache p_Map)
    {
        return p_Map.sorted;
    }
}
