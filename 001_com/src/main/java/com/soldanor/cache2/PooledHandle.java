/*
 * Handle used by HandleMap's simple mode, bound to one TreeNode of the owner's ValueTree; release
 * fetches the node's value, checks it is the registered object and then clears the node.
 */
package com.soldanor.cache2;

class PooledHandle extends Handle
{
    final TreeNode node;
    final Object target;
    final HandleMap owner2;
    
    static final boolean assertionsOff = !HandleMap.class.desiredAssertionStatus();
    
    PooledHandle(HandleMap p_Owner, TreeNode p_Node, Object p_Object)
    {
        super(p_Owner);
        this.owner2 = p_Owner;
        this.node = p_Node;
        this.target = p_Object;
    }

    @Override
    public void release(boolean p_Immediate)
    {
        Object m_Target = this.node.fetch(p_Immediate);

        if (!assertionsOff && m_Target != this.target) throw new AssertionError();
        
        // Runs after the fetch, so the value has been read and checked before the node's reference
        // is dropped.
        this.node.clear();
    }
}
