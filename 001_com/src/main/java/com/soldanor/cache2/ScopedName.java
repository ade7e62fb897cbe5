/*
 * Qualified name whose first part is always the class-wide prefix, computed once at class load by
 * unmasking a stored character array.
 */
package com.soldanor.cache2;

import com.soldanor.init.QualifiedName;

class ScopedName extends QualifiedName
{
    private static final String prefix;

    static
    {
        // The prefix is stored masked: each character is xored with the seed and a 7-entry key cycle
        char[] m_Chars = "".toCharArray();
        int m_Index = 0;
        do
        {
            int m_Key;
            switch (m_Index % 7)
            {
                case 0:
                    m_Key = 23;
                    break;
                case 1:
                    m_Key = 51;
                    break;
                case 2:
                    m_Key = 63;
                    break;
                case 3:
                    m_Key = 37;
                    break;
                case 4:
                    m_Key = 94;
                    break;
                case 5:
                    m_Key = 106;
                    break;
                default:
                    m_Key = 2;
                    break;
            }
            // Worked case: index 8 gives 8 % 7 = 1, key 51, and the character is xored with 54 ^
            // 51, which is 5.
            m_Chars[m_Index] = (char) (m_Chars[m_Index] ^ (54 ^ m_Key));
            m_Index++;
        }
        while (m_Index < m_Chars.length);
        // Interned so that every ScopedName shares one canonical prefix string.
        prefix = new String(m_Chars).intern();
    }

    public ScopedName(String name)
    {
        super(prefix, name);
    }
}
