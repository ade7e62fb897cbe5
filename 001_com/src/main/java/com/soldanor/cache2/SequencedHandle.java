/*
 * OrderedHandle for OrderedCache's skip-list mode; each handle takes the next number from the
 * owner's counter when it is built, and the skip list orders handles by that number.
 */
package com.soldanor.cache2;

class SequencedHandle extends OrderedHandle implements Comparable<SequencedHandle>
{
    final Object value;
    final long sequence;
    final OrderedCache owner5;
    
    static final boolean assertionsOff = !OrderedCache.class.desiredAssertionStatus();
    
    SequencedHandle(OrderedCache p_Owner, Object p_Object)
    {
        super(p_Owner);
        this.owner5 = p_Owner;
        this.value = p_Object;
        // The first handle for a cache gets 1, the next one 2, and so on.
        this.sequence = OrderedCache.counterOf(this.owner5).incrementAndGet();
    }

    @Override
    public Object take()
    {
        // The skip list finds the key by compareTo, so the lookup is by sequence; a second take
        // finds nothing and returns null, which trips the assertion when assertions are on.
        Object m_Value = OrderedCache.sortedOf(this.owner5).remove(this);
        
        if (!assertionsOff && m_Value != this.value) throw new AssertionError();
        
        return m_Value;
    }

    @Override
    public int compareTo(SequencedHandle p_Other)
    {
        // Long.compare avoids the overflow a subtraction of two longs could cause.
        return Long.compare(this.sequence, p_Other.sequence);
    }

    @Override
    public boolean equals(Object p_Other)
    {
        return super.equals(p_Other);
    }
}
