/*
 * OrderedHandle for OrderedCache's simple mode; take always fetches its TreeNode with extraction
 * requested and returns the value, checking it is the registered object.
 */
package com.soldanor.cache2;

class PooledOrderedHandle extends OrderedHandle
{
    final TreeNode node;
    final Object value;
    final OrderedCache owner4;
    
    static final boolean assertionsOff = !OrderedCache.class.desiredAssertionStatus();
    
    PooledOrderedHandle(OrderedCache p_Owner, TreeNode p_Node, Object p_Object)
    {
        super(p_Owner);
        this.owner4 = p_Owner;
        this.node = p_Node;
        this.value = p_Object;
    }
    
    @Override
    public Object take()
    {
        Object m_Value = this.node.fetch(true);
        
        // With assertions on, a mismatch throws; otherwise the fetched value is returned as is.
        if (!assertionsOff && m_Value != this.value) throw new AssertionError();
        else return m_Value;
    }
}
