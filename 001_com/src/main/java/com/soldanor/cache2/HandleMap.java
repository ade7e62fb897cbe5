package com.soldanor.cache2;

import com.soldanor.init.ConfigManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Classification of values with a handle.
 * <p>
 * This class implements a register of values mapped to identification handles, where the same 
 * value may have multiple registrations.
 * </p>
 */
public class HandleMap<T>
{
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
                    m_Key = 19;
                    break;
                case 1:
                    m_Key = 102;
                    break;
                case 2:
                    m_Key = 115;
                    break;
                case 3:
                    m_Key = 13;
                    break;
                case 4:
                    m_Key = 109;
                    break;
                case 5:
                    m_Key = 111;
                    break;
                default:
                    m_Key = 117;
                    break;
            }
            m_Chars[m_Index] = (char) (m_Chars[m_Index] ^ (67 ^ m_Key));
            m_Index++;
        }
        while (m_Index < m_Chars.length);
        simpleMode = ConfigManager.getBoolean(new String(m_Chars).intern(), "", false);
    }

    private final ConcurrentHashMap<Handle, T> handles;
    private final ValueTree<T> tree;
    
    public HandleMap()
    {
        if (simpleMode)
        {
            this.tree = new ValueTree<T>();
            this.handles = null;
        }
        else
        {
            this.handles = new ConcurrentHashMap<Handle, T>();
            this.tree = null;
        }
    }
    
    public Handle handleFor(T p_Object)
    {
        if (simpleMode)
        {
            TreeNode m_Node = this.tree.insert(p_Object);
            return new PooledHandle(this, m_Node, p_Object);
        }
        else
        {
            IdentityHandle m_Handle = new IdentityHandle(this, p_Object);
            this.handles.put(m_Handle, p_Object);
            return m_Handle;
        }
    }

    static ConcurrentHashMap mapOf(HandleMap p_Map)
    {
        return p_Map.handles;
    }
}
